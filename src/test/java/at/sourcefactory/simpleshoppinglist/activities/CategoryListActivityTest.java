package at.sourcefactory.simpleshoppinglist.activities;

import static at.sourcefactory.simpleshoppinglist.Screen.dialog;
import static at.sourcefactory.simpleshoppinglist.Screen.find;
import static at.sourcefactory.simpleshoppinglist.Screen.input;
import static at.sourcefactory.simpleshoppinglist.Screen.press;
import static at.sourcefactory.simpleshoppinglist.Screen.texts;
import static at.sourcefactory.simpleshoppinglist.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.dao.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {

    private CategoryListActivity screen;
    private int tools;

    @Before
    public void start() {
        tools = (int) Database.getListsModel().create("Tools");
        Database.getItemsModel().add(tools, "Nails");
        Database.getItemsModel().add(0, "Milk", false);
        screen = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
    }

    private View row(int index) {
        return screen.table.getChildAt(index);
    }

    @Test
    public void listsWithoutActiveItemsAreGreyAndTapChoosesAList() {
        assertEquals("Shopping list | Edit | Tools | Edit", texts(screen.table));
        assertEquals(screen.getColor(R.color.text_inactive), find(row(0), TextView.class).getCurrentTextColor());
        assertEquals(screen.getColor(R.color.text_default), find(row(1), TextView.class).getCurrentTextColor());

        ActivityController<ProductListActivity> items = Robolectric.buildActivity(ProductListActivity.class).setup();
        find(row(1), TextView.class).performClick();
        assertTrue(screen.isFinishing());
        items.pause().resume();
        assertEquals("Tools", items.get().getTitle().toString());
        assertEquals("Nails | Edit", texts(items.get().table));
    }

    @Test
    public void addListCapitalisedAsSetAndRefuseEmptyName() {
        shadowOf(screen).clickMenuItem(1);
        assertTrue((input().getInputType() & InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0);
        type("Garden", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Shopping list | Edit | Tools | Edit | Garden | Edit", texts(screen.table));

        Database.getSettingsModel().update("cap_lists", 0);
        shadowOf(screen).clickMenuItem(1);
        assertFalse((input().getInputType() & InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0);
        type("", DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.err_elem_not_entered), ShadowToast.getTextOfLatestToast());
        assertEquals(3, Database.getListsModel().getAll().size());
    }

    @Test
    public void renameAndDeleteOfferedOnlyForInactiveList() {
        find(row(1), ImageButton.class).performClick();
        assertEquals("Tools", input().getText().toString());
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        type("Workshop", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Workshop", Database.getListsModel().getName(tools));
        assertEquals("Shopping list | Edit | Workshop | Edit", texts(screen.table));

        find(row(0), ImageButton.class).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(screen.getString(R.string.dialog_remove_list_message), texts(dialog().getWindow().getDecorView()).split(" \\| ")[1]);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Workshop | Edit", texts(screen.table));
        assertTrue(Database.getItemsModel().getItems(0).isEmpty());
    }

    @Test
    public void longPressOnNameAsksAndOnRowDeletesAtOnce() {
        find(row(1), TextView.class).performLongClick();
        assertEquals(2, Database.getListsModel().getAll().size());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(Database.getListsModel().get(tools));
        assertTrue(Database.getItemsModel().getItems(tools).isEmpty());

        row(0).performLongClick();
        assertEquals("", texts(screen.table));
    }
}
