package at.sourcefactory.simpleshoppinglist.activities;

import static at.sourcefactory.simpleshoppinglist.Screen.dialog;
import static at.sourcefactory.simpleshoppinglist.Screen.find;
import static at.sourcefactory.simpleshoppinglist.Screen.idle;
import static at.sourcefactory.simpleshoppinglist.Screen.input;
import static at.sourcefactory.simpleshoppinglist.Screen.press;
import static at.sourcefactory.simpleshoppinglist.Screen.texts;
import static at.sourcefactory.simpleshoppinglist.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.gui.button.DeleteButton;
import at.sourcefactory.simpleshoppinglist.gui.button.EditButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    private ProductListActivity screen;

    @Before
    public void start() {
        Database.getSettingsModel().setVersionNote("3.9");
        screen = Robolectric.buildActivity(ProductListActivity.class).setup().get();
    }

    private void add(String... names) {
        for (String name : names) {
            Database.getItemsModel().add(0, name);
        }
        screen.updateList();
    }

    private String rows() {
        return texts(screen.table);
    }

    private View row(int index) {
        return screen.table.getChildAt(index);
    }

    private TextView text(int index) {
        return find(row(index), TextView.class);
    }

    private void setting(String key, int value) {
        Database.getSettingsModel().update(key, value);
        screen.updateList();
    }

    @Test
    public void addItemsInARowAndRefuseBlankInput() {
        shadowOf(screen).clickMenuItem(1);
        assertTrue((input().getInputType() & InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0);
        type("Milk", DialogInterface.BUTTON_NEUTRAL);
        assertTrue(dialog().isShowing());
        type("Bread", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bread | Edit | Milk | Edit", rows());

        shadowOf(screen).clickMenuItem(1);
        input().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, ShadowToast.shownToastCount());

        ShadowDialog.reset();
        setting("item_multiline", 1);
        shadowOf(screen).clickMenuItem(1);
        assertTrue((input().getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        type("   ", DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.err_elem_not_entered), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Database.getItemsModel().getItems(0).size());
    }

    @Test
    public void tapOnRowOrTextTogglesTheItem() {
        add("Milk");
        row(0).performClick();
        assertFalse(Database.getItemsModel().getItems(0).get(0).isActive());
        assertEquals(screen.getColor(R.color.text_inactive), text(0).getCurrentTextColor());
        assertTrue((text(0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(find(row(0), DeleteButton.class) != null);

        text(0).performClick();
        assertTrue(Database.getItemsModel().getItems(0).get(0).isActive());
        assertEquals(screen.getColor(R.color.text_default), text(0).getCurrentTextColor());
        assertTrue(find(row(0), EditButton.class) != null);
    }

    @Test
    public void editButtonRenamesAndRefusesEmptyName() {
        add("Milk");
        find(row(0), ImageButton.class).performClick();
        assertEquals("Milk", input().getText().toString());
        type("Oat milk", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Oat milk | Edit", rows());

        find(row(0), ImageButton.class).performClick();
        type("", DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.err_elem_not_entered), ShadowToast.getTextOfLatestToast());
        assertEquals("Oat milk", Database.getItemsModel().getItems(0).get(0).getName());
    }

    @Test
    public void deleteButtonShowsHintOnceThenAsks() {
        add("Milk", "Bread");
        row(0).performClick();
        row(1).performClick();

        find(row(0), ImageButton.class).performClick();
        assertEquals(screen.getString(R.string.info_del_longpress), texts(dialog().getWindow().getDecorView()).split(" \\| ")[1]);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Database.getSettingsModel().hasFlag("notice_del_longclick"));
        assertEquals(2, Database.getItemsModel().getItems(0).size());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Milk | Delete", rows());

        find(row(0), ImageButton.class).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", rows());
    }

    @Test
    public void longPressOnTextAsksAndOnRowDeletesAtOnce() {
        add("Milk", "Bread");
        text(0).performLongClick();
        assertEquals(2, Database.getItemsModel().getItems(0).size());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Milk | Edit", rows());

        row(0).performLongClick();
        assertEquals("", rows());
    }

    @Test
    public void settingsChangeTheOrder() {
        add("b", "A", "C");
        assertEquals("C | Edit | A | Edit | b | Edit", rows());
        setting("sort_default_direction", 1);
        assertEquals("b | Edit | A | Edit | C | Edit", rows());
        setting("sort_alphabeticaly", 1);
        assertEquals("A | Edit | C | Edit | b | Edit", rows());
        setting("sort_alpha_caseignore", 1);
        assertEquals("A | Edit | b | Edit | C | Edit", rows());
        setting("sort_alpha_direction", 1);
        assertEquals("C | Edit | b | Edit | A | Edit", rows());
        row(0).performClick();
        setting("removed_to_end", 1);
        assertEquals("b | Edit | A | Edit | C | Delete", rows());
    }

    @Test
    public void showsFirstListWhenTheChosenOneIsGoneAndSeedsOneWhereNoneIsLeft() {
        int other = (int) Database.getListsModel().create("Tools");
        Database.getSettingsModel().setLastList(other);
        screen.updateList();
        assertEquals("Tools", screen.getTitle().toString());

        Database.getListsModel().get(other).remove();
        Database.getItemsModel().add(0, "Milk");
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("update-product-list"));
        idle();
        assertEquals("Shopping list", screen.getTitle().toString());
        assertEquals("Milk | Edit", rows());

        Database.getListsModel().get(0).remove();
        screen.updateList();
        shadowOf(screen).clickMenuItem(1);
        type("Butter", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Shopping list", screen.getTitle().toString());
        assertEquals("Butter | Edit", rows());
    }

    @Test
    public void menuOpensListsAndSettings() {
        shadowOf(screen).clickMenuItem(2);
        assertEquals(CategoryListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(3);
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
