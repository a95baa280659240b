// Stands for the coach-mark (tutorial overlay) library the drawer home names under its obfuscated name mm.a_2 (no
// registry serves it under a known name): a plain overlay over the activity, dimmed, with the title under or over the
// target view; a tap closes it and tells the listener. Only the members TopFragment calls.
package mm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class a_2 {
    /** Where the title stands against the target. */
    public enum f_2 { under, over }

    /** The overlay's listener: a(config) when shown, b(config) when closed by a tap. */
    public interface e_2 {
        void a(a_2 config);

        void b(a_2 config);
    }

    /** The builder. */
    public static class d_2 {
        private final Context context;
        private View target;
        private int dimColor;
        private String title = "";
        private f_2 position = f_2.over;
        private e_2 listener;

        public d_2(Context context) { this.context = context; }

        public d_2 d(View target) { this.target = target; return this; }

        public d_2 c(int colorRes) { this.dimColor = colorRes; return this; }

        public d_2 e(String title) { this.title = title; return this; }

        public d_2 f(f_2 position) { this.position = position; return this; }

        public d_2 b(e_2 listener) { this.listener = listener; return this; }

        public a_2 a() { return new a_2(this); }
    }

    private final d_2 builder;
    private Dialog dialog;

    private a_2(d_2 builder) { this.builder = builder; }

    public String getTitle() { return builder.title; }

    public boolean isShowing() { return dialog != null && dialog.isShowing(); }

    /** Shows the overlay. */
    public void i() {
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(builder.position == f_2.under ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        dialog = new Dialog(builder.context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(title);
        if (builder.dimColor != 0) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.context.getColor(builder.dimColor)));
        title.setOnClickListener(v -> {
            dialog.dismiss();
            if (builder.listener != null) builder.listener.b(this);
        });
        if (builder.context instanceof Activity && ((Activity) builder.context).isFinishing()) return;
        dialog.show();
        if (builder.listener != null) builder.listener.a(this);
    }
}
