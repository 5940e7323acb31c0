/*
 * Builds the update dialog in code as a vertical stack: message, hidden progress bar, then the two
 * buttons, all set from a Builder. It moves between two states. showUpdateBtn offers the update,
 * hiding "later" and blocking cancel when forced. showProgress swaps the buttons for the bar.
 * setProgress only moves the bar, so showProgress must run first for it to be seen. The update
 * button only runs the Builder's click and does not switch state itself.
 */
package com.bralevex.library.appupdate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The update dialog: release notes, "update" (and "later" unless forced), then a progress bar while
 * the package downloads. A forced update cannot be dismissed.
 */
public class UpdateDialog extends Dialog {
    private final TextView message;
    private final Button updateBtn;
    private final Button laterBtn;
    private final ProgressBar progressBar;

    private UpdateDialog(Builder builder) {
        super(builder.activity);
        Activity activity = builder.activity;
        setTitle("发现新版本");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp of padding in pixels, which is 48px at density 3.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        message = new TextView(activity);
        message.setText(builder.updateMsg);
        // The horizontal style draws a fill level. With max 100, progress reads as a percentage.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        updateBtn = new Button(activity);
        updateBtn.setText("立即更新");
        updateBtn.setOnClickListener(builder.downloadClick);
        laterBtn = new Button(activity);
        laterBtn.setText("以后再说");
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(message);
        root.addView(progressBar);
        root.addView(updateBtn);
        root.addView(laterBtn);
        setContentView(root);
        // Applies the forced flag once at construction; showUpdateBtn can apply it again later.
        showUpdateBtn(builder.forceUpdate);
    }

    /** Offers the update again; "later" and dismissing only when not forced. */
    public void showUpdateBtn(boolean forceUpdate) {
        progressBar.setVisibility(View.GONE);
        updateBtn.setVisibility(View.VISIBLE);
        laterBtn.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        // When forced, neither back nor an outside tap closes the dialog.
        setCancelable(!forceUpdate);
        setCanceledOnTouchOutside(!forceUpdate);
    }

    /** Switches to the download progress. */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        updateBtn.setVisibility(View.GONE);
        laterBtn.setVisibility(View.GONE);
        // This also stops outside taps from closing it, because a dialog only closes on an outside
        // touch while it is cancelable.
        setCancelable(false);
    }

    public void setProgress(int progress) {
        // ProgressBar clamps values outside 0 to 100.
        progressBar.setProgress(progress);
    }

    /**
     * Only the activity is required. An unset message shows empty, an unset click leaves the
     * update button doing nothing, and forceUpdate defaults to false.
     */
    public static class Builder {
        private final Activity activity;
        private String updateMsg;
        private boolean forceUpdate;
        private View.OnClickListener downloadClick;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder updateMsg(String updateMsg) {
            this.updateMsg = updateMsg;
            return this;
        }

        public Builder forceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder downloadClick(View.OnClickListener downloadClick) {
            this.downloadClick = downloadClick;
            return this;
        }

        public UpdateDialog build() {
            return new UpdateDialog(this);
        }
    }
}
