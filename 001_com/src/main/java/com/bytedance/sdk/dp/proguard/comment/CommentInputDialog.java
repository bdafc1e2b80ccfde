/*
 * A bottom-anchored comment input dialog. onCreate inflates the layout, stretches the window
 * full-width at the bottom without dimming, and then wires the submit button and a text watcher.
 * show() waits 50 ms on a main-looper handler before it clears the field and raises the soft
 * keyboard. dismiss() hides the keyboard through the container view before closing. The watcher
 * caps input at 500 characters and shows the submit container only while the field holds text. A
 * valid click hands the trimmed text to the SubmitListener and closes the dialog.
 */
package com.bytedance.sdk.dp.proguard.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

import java.lang.ref.WeakReference;

public class CommentInputDialog extends Dialog {

    private EditText inputEditText;
    private ImageView submitButton;
    private FrameLayout submitContainer;
    private SubmitListener submitListener;
    private String hint;
    private View container;
    /**
     * Bound to the main looper, so the delayed keyboard task posted in show() runs on the UI
     * thread.
     */
    private Handler handler = new DialogHandler(this, Looper.getMainLooper());

    public CommentInputDialog(Context context) {
        // Applies the Dialog_NoTitle style, with its id resolved through
        // ZeusTransformUtils.mapRes.
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                ZeusTransformUtils.mapRes(ResourceIds.StyleRes.Dialog_NoTitle, "style", "Dialog_NoTitle"));
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setListener(SubmitListener submitListener) {
        this.submitListener = (SubmitListener) ZeusTransformUtils.wrapperContextForParams(submitListener, SubmitListener.class, "com.byted.dpsdklivex");
    }


    /**
     * Builds the dialog but does not show it. The hint must be set before the first show, because
     * initViews reads it only during onCreate.
     */
    public static CommentInputDialog create(Context context, SubmitListener listener, String hint) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        SubmitListener wrappedListener = (SubmitListener) ZeusTransformUtils.wrapperContextForParams(listener, SubmitListener.class, "com.byted.dpsdklivex");
        CommentInputDialog dialog = new CommentInputDialog(wrappedContext);
        dialog.setListener(wrappedListener);
        dialog.setHint(hint);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before bindListeners, which dereferences the view fields it assigns.
        initViews();

        initWindow();

        bindListeners();
    }

    /**
     * Stretches the window to the screen width, wraps its height to the content and pins it to the
     * bottom edge. A dimAmount of 0 leaves the screen behind it undimmed.
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0f;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    private void bindListeners() {
        // 根据文字输入状态修改控件样式
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a field holding only spaces counts as empty here, even
                // though the watcher shows the submit container for it.
                String text = inputEditText.getText().toString().trim();
                // Accepts 1 to 500 characters after trimming. Anything else only shows a toast and
                // leaves the dialog open for further editing.
                if (!TextUtils.isEmpty(text) && text.length() <= 500) {
                    // The listener runs before dismiss, so the dialog is still showing while the
                    // submission is handled.
                    submitListener.onSubmit(text);
                    dismiss();
                } else {
                    ToastUtils.showToast(ZeusTransformUtils.getContext(CommentInputDialog.this, "com.byted.dpsdklivex"), "表达你的态度再评论吧");
                }
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                s = (CharSequence) ZeusTransformUtils.wrapperContextForParams(s, CharSequence.class, "com.byted.dpsdklivex");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s = (CharSequence) ZeusTransformUtils.wrapperContextForParams(s, CharSequence.class, "com.byted.dpsdklivex");
            }

            @Override
            public void afterTextChanged(Editable s) {
                s = (Editable) ZeusTransformUtils.wrapperContextForParams(s, Editable.class, "com.byted.dpsdklivex");
                String content = s.toString();
                // Cuts text longer than 500 characters back to its first 500. setText re-enters
                // this watcher once, and on that pass the length is exactly 500, so no second
                // toast appears. Example: pasting 520 characters leaves 500 and shows one toast.
                if (content.length() > 500) {
                    content = content.substring(0, 500);
                    inputEditText.setText(content);
                    ToastUtils.showToast(ZeusTransformUtils.getContext(CommentInputDialog.this, "com.byted.dpsdklivex"), "最多可输入500字");
                }
                // The send area appears as soon as there is at least one character and disappears
                // again when the field is emptied.
                if (!TextUtils.isEmpty(content)) {
                    submitContainer.setVisibility(View.VISIBLE);
                } else {
                    submitContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews() {
        setContentView(ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_comment_input_view, "layout", "ttdp_comment_input_view"));

        inputEditText = (EditText) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.et_input, "id", "et_input")), EditText.class, "com.byted.dpsdklivex");
        submitButton = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.iv_submit, "id", "iv_submit")), ImageView.class, "com.byted.dpsdklivex");
        submitContainer = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.fl_submit_container, "id", "fl_submit_container")), FrameLayout.class, "com.byted.dpsdklivex");

        // Starts hidden because the field starts empty; the watcher toggles it from here on.
        submitContainer.setVisibility(View.GONE);
        // The hint is applied only here, once, during onCreate, so calling setHint after the first
        // show does not change the visible hint.
        inputEditText.setHint(hint);
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        // dismiss() uses container to obtain the window token needed to hide the keyboard.
        container = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ll_container, "id", "ll_container"));
    }

    /**
     * Focuses the view and asks the input method to show the soft keyboard. It does nothing when
     * the service lookup yields null.
     */
    public static void showKeyboard(View v) {
        InputMethodManager inputManager =
                (InputMethodManager) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getContext(v, "com.byted.dpsdklivex").getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class, "com.byted.dpsdklivex");
        if (inputManager != null) {
            v.requestFocus();
            inputManager.showSoftInput(v, 0);
        }
    }

    /**
     * Hides the soft keyboard attached to v's window, identified by v's window token.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm =
                (InputMethodManager) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getContext(v, "com.byted.dpsdklivex").getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class, "com.byted.dpsdklivex");
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void show() {
        super.show();
        // The 50 ms delay lets the dialog window attach before focus and the keyboard are
        // requested on the input field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 清空输入框并弹出键盘
                inputEditText.setText("");
                showKeyboard(inputEditText);
            }
        }, 50);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss(), while container is still attached and
        // still has a window token.
        hideKeyboard(container);

        super.dismiss();
    }

    /**
     * Main-looper handler that holds its dialog only through a WeakReference.
     */
    private static class DialogHandler extends Handler {

        WeakReference<Dialog> dialogRef;

        DialogHandler(Dialog dialog, Looper mainLooper) {
            super(mainLooper);
            dialogRef = new WeakReference<>(dialog);
        }
    }

    /**
     * onSubmit receives the trimmed text, 1 to 500 characters long, and only when the submit click
     * passes validation.
     */
    public interface SubmitListener {

        /**
         * 评论提交，返回评论内容
         */
        void onSubmit(String s);
    }

}
