/*
 * Callbacks a text dialog reports to: submitted text, empty submission, or delete.
 */
package at.sourcefactory.simpleshoppinglist.gui.dialog.listener;

public interface TextDialogListener {
    void onSubmitSuccess(String text);
    void onSubmitEmpty();
    void onDelete();
}
