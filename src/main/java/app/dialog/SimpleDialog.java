/*
 * A configurable dialog that inflates a layout, sizes its window to the display orientation and
 * binds title, message, icon, divider, custom-content and button views in the constructor. Setters
 * record text and visibility in fields and update the views at once; show() then reapplies the
 * stored state, hides the title or message when its text is null and picks the divider's
 * visibility before showing. Buttons start hidden and become visible only through their setters.
 * The nested Builder creates an instance and wires its stored listeners through the package's
 * click-listener classes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.ResourceUtil;

public class SimpleDialog extends Dialog
{

    private Context context;

    /**
     * Called from each constructor after rootView is inflated; the instance initializer has
     * already copied the window attributes into layoutParams.
     */
    protected void initViews()
    {
        setContentView(rootView);
        // In landscape the window uses x1920 as width and y1080 as height; in portrait the two
        // dimensions are swapped.
        if (TorsavelSupport.displayWidth > TorsavelSupport.displayHeight)
        {
            layoutParams.width = ClientApplication.getInstance().getResources()
                    .getDimensionPixelOffset(com.android.toofifi.R.dimen.x1920);
            layoutParams.height = ClientApplication.getInstance().getResources()
                    .getDimensionPixelOffset(com.android.toofifi.R.dimen.y1080);
        }
        else
        {
            layoutParams.width = ClientApplication.getInstance().getResources()
                    .getDimensionPixelOffset(com.android.toofifi.R.dimen.y1080);
            layoutParams.height = ClientApplication.getInstance().getResources()
                    .getDimensionPixelOffset(com.android.toofifi.R.dimen.x1920);
        }
        getWindow().setAttributes(layoutParams);
        // The close button id is resolved by name at runtime, so a layout without that id leaves
        // closeButton null, which the code checks for.
        closeButton = (Button)rootView.findViewById(ResourceUtil.getViewId("close_setting_dialog_btn"));
        contentView = (LinearLayout) rootView.findViewById(R.id.subview);
        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.dialog_message);
        iconView = (ImageView) rootView.findViewById(R.id.dialog_icon);
        dividerView = (ImageView) rootView.findViewById(R.id.line_divider);

        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        neutralButton = (Button) rootView.findViewById(R.id.btn_neutral);

        // The visibility fields still hold GONE here, so all three buttons start hidden until a
        // setter or show() changes them.
        okButton.setVisibility(okVisibility);
        cancelButton.setVisibility(cancelVisibility);
        neutralButton.setVisibility(neutralVisibility);
        // In dialogMode 0 the keyboard starts hidden, the window resizes for it, and setLayout
        // replaces the fixed size above with full width and content height.
        if (getWindow() != null && TorsavelSupport.dialogMode == 0)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | 
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public SimpleDialog(Context context)
    {
        super(context, com.android.toofifi.R.style.simple_dialog);
        this.context = context;
        // Inflated through the dialog's own inflater so it uses the dialog's themed context.
        rootView = getLayoutInflater().inflate(com.android.toofifi.R.layout.simple_dialog, null);
        initViews();
    }

    public SimpleDialog(Context context, int style)
    {
        super(context, com.android.toofifi.R.style.simple_dialog);
        this.context = context;
        // A style of 0 falls back to the default layout; any other value is treated as a layout
        // resource id, as Builder passes layoutResId here.
        if (style == 0)
            rootView = getLayoutInflater().inflate(com.android.toofifi.R.layout.simple_dialog, null);
        else
            rootView = getLayoutInflater().inflate(style, null);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitle(int titleId)
    {
        // The text is stored as well as shown because show() reapplies it and uses null to hide
        // the title.
        titleText = context.getText(titleId);
        if (titleView != null)
        {
            titleView.setText(titleText == null ? "" : titleText);
        }
    }

    @Override
    public void setTitle(CharSequence title)
    {
        titleText = title;
        if (titleView != null)
        {
            titleView.setText(titleText == null ? "" : titleText);
        }
    }

    public void setOkText(CharSequence name)
    {
        if (okButton != null)
        {
            okButton.setText(name == null ? "" : name);
        }
    }

    /**
     * The visibility is stored first so show() keeps the button visible even though it resets
     * every button's visibility from these fields.
     */
    public void setOkButton(int textId, View.OnClickListener listener)
    {
        okVisibility = View.VISIBLE;
        if (okButton != null)
        {
            okButton.setVisibility(View.VISIBLE);
            CharSequence name = context.getText(textId);
            okButton.setText(name == null ? "" : name);
            okButton.setOnClickListener(listener);
        }
    }

    public void setOkButton(CharSequence name, View.OnClickListener listener)
    {
        okVisibility = View.VISIBLE;
        if (okButton != null)
        {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(name == null ? "" : name);
            okButton.setOnClickListener(listener);
        }
    }

    /**
     * Takes effect only at show(), and only when title and message are not both set; otherwise the
     * divider is forced visible.
     */
    public void setDividerVisibility(int visible)
    {
        dividerVisibility = visible;
    }

    public void setCancelButton(int textId, View.OnClickListener listener)
    {
        cancelVisibility = View.VISIBLE;
        if (cancelButton != null)
        {
            cancelButton.setVisibility(View.VISIBLE);
            CharSequence name = context.getText(textId);
            cancelButton.setText(name == null ? "" : name);
            cancelButton.setOnClickListener(listener);
        }
    }

    public void setCancelButton(CharSequence name, View.OnClickListener listener)
    {
        cancelVisibility = View.VISIBLE;
        if (cancelButton != null)
        {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(name == null ? "" : name);
            cancelButton.setOnClickListener(listener);
        }
    }
    public Button getCancelButton(){
        return cancelButton;
    }
    /**
     * Adds the view filling the content container; a null view or a layout without the subview
     * container is ignored.
     */
    public void addCustomView(View subView)
    {
        if (subView != null)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (contentView != null)
            {
                contentView.addView(subView, params);
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new MeasureListener(this, contentView));
            }
        }
    }

    public void setMessage(CharSequence message)
    {
        messageText = message;
        if (messageView != null)
        {
            messageView.setText(messageText == null ? "" : messageText);
        }
    }

    public void setNeutralButton(int id, View.OnClickListener listener)
    {
        neutralVisibility = View.VISIBLE;
        if (neutralButton != null)
        {
            neutralButton.setVisibility(View.VISIBLE);
            CharSequence name = context.getText(id);
            neutralButton.setText(name == null ? "" : name);
            neutralButton.setOnClickListener(listener);
        }
    }

    @Override
    public void show()
    {
        // Resets the height counter each time so repeated show() calls do not accumulate it.
        dialogHeight = 80;
        titleView.setText(titleText == null ? "" : titleText);
        messageView.setText(messageText == null ? "" : messageText);
        // A null title or message hides its view; an empty string keeps it visible but blank.
        titleView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        messageView.setVisibility(messageText == null ? View.GONE : View.VISIBLE);
        // Example: title, message and an ok button give 80 + 30 + 20 + 21 + 100 = 251.
        dialogHeight += titleText == null ? 0 : 30;
        dialogHeight += messageText == null ? 0 : 20;
        if (titleText != null && messageText != null)
        {
            dividerView.setVisibility(View.VISIBLE);
            dialogHeight += 21;
        }
        else
        {
            dividerView.setVisibility(dividerVisibility);
        }
        // Without a visible icon, the title is centered instead of sitting beside the icon.
        if (iconView.getVisibility() != View.VISIBLE)
            titleView.setGravity(Gravity.CENTER);
        if (okVisibility == View.VISIBLE || cancelVisibility == View.VISIBLE
                || neutralVisibility == View.VISIBLE)
        {
            dialogHeight += 100;
        }
        // Reapplied from the fields so the buttons match whatever setters ran, whether before or
        // after construction.
        okButton.setVisibility(okVisibility);
        cancelButton.setVisibility(cancelVisibility);
        neutralButton.setVisibility(neutralVisibility);
        if (messageText != null && messageView != null)
            messageView.getViewTreeObserver().addOnGlobalLayoutListener(new MeasureListener(this, messageView));
        if (closeButton != null)
            closeButton.setOnClickListener(new DismissClickListener(this));
        super.show();
        // Runs after super.show() so the window already exists when the navigation bar is hidden.
        TorsavelSupport.hideDialogNavBar(this);
    }

    /**
     * Collects a title, button texts with their listeners and a cancel listener, and applies them
     * only in create(); button text and listener are always set as a pair.
     */
    public static class Builder{

        /**
         * Package-private so the click-listener classes can read them when a button is clicked.
         */
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnClickListener positiveListener;
        private OnCancelListener cancelListener;
        private Context context;
        private CharSequence title;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private int layoutResId;

        public Builder(Context context, int layoutResId)
        {
            this.context = context;
            this.layoutResId = layoutResId;
        }

        public SimpleDialog create()
        {
            SimpleDialog instance = new SimpleDialog(context,layoutResId);
            if (null != title)
            {
                instance.setTitle(title);
            }
            if (null != negativeListener)
            {
                // The cancel button gets a PositiveClickListener, which forwards clicks to
                // negativeListener.
                instance.setCancelButton(negativeText, new PositiveClickListener(this,instance));
            }
            if (null != positiveListener)
            {
                // The ok button gets a NegativeClickListener, which forwards clicks to
                // positiveListener.
                instance.setOkButton(positiveText, new NegativeClickListener(this,instance));
            }
            if (null != cancelListener)
            {
                instance.setOnCancelListener(cancelListener);
            }
            return instance;
        }

        public Builder setOnCancelListener(OnCancelListener cancelListener)
        {
            this.cancelListener = cancelListener;
            return this;
        }
        public Builder setTitle(int titleId)
        {
            // Resolved to a String at once, so the builder keeps a plain string rather than the
            // resource id.
            title = context.getResources().getString(titleId);
            return this;
        }
        public Builder setPositiveButton(int textId, OnClickListener positiveListener)
        {
            positiveText = context.getText(textId);
            this.positiveListener = positiveListener;
            return this;
        }
        public Builder setNegativeButton(int textId, OnClickListener negativeListener)
        {
            negativeText = context.getText(textId);
            this.negativeListener = negativeListener;
            return this;
        }
    }

    /**
     * Has no effect when the layout has no close button.
     */
    public void setCloseVisible(boolean bvisible){
        if (closeButton != null){
            closeButton.setVisibility(bvisible?View.VISIBLE:View.GONE);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }


    /**
     * Counter rebuilt in show() from which parts are present; it starts at 80.
     */
    private int dialogHeight;
    WindowManager.LayoutParams layoutParams;
    private View rootView;
    private LinearLayout contentView;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private ImageView dividerView;
    private Button okButton;
    private Button cancelButton;
    private Button neutralButton;
    private Button closeButton;
    private CharSequence titleText;
    private CharSequence messageText;
    private int dividerVisibility;
    private int okVisibility;
    private int cancelVisibility;
    private int neutralVisibility;

    {
        dialogHeight = 80;
        layoutParams = getWindow().getAttributes();
        // 8 is View.GONE, so the divider and all buttons are hidden by default.
        dividerVisibility = 8;
        okVisibility = 8;
        cancelVisibility = 8;
        neutralVisibility = 8;
    }
}
