/*
 * A timer task that asks the input method manager to show the soft keyboard for the stored edit
 * text and logs that it did so. It runs on the scheduling Timer's thread, not the UI thread.
 */
package app.input;

import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask
{
    final EditText editText;

    ShowKeyboardTask(LockManager lockmanager, EditText edittext)
    {
        super();
        editText = edittext;
    }

    @Override
    public void run()
    {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE, so this gets the same
        // InputMethodManager as LockManager does.
        InputMethodManager mInputManager = (InputMethodManager)editText.getContext().getSystemService(
                "input_method");
        mInputManager.showSoftInput(editText, 0);
        Log.e("test_input", "showSoftInput");
    }
}
