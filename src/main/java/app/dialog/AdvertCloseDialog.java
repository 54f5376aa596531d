/*
 * Supplies the layout for the advert library's closed-advert dialog. initView inflates
 * dialog_close_adv and binds its two content containers, a third container and the cancel and
 * confirm buttons to fields inherited from BaseClosedAdvertDialog.
 */
package app.dialog;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenix.vectormm.R;
import com.thl.thl_advertlibrary.dialog.BaseClosedAdvertDialog;

public class AdvertCloseDialog extends BaseClosedAdvertDialog {
    public AdvertCloseDialog(AppCompatActivity appCompatActivity) {
        super(appCompatActivity);
    }

    @Override
    public void initView() {
        // Must come before the lookups below, because findViewById searches the content set here
        // and would find nothing without it.
        setContentView(R.layout.dialog_close_adv);

        rl_content = findViewById(R.id.rl_content);
        fl_content = findViewById(R.id.fl_content);
        rl_content1 = findViewById(R.id.rl_content1);
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_confirm = findViewById(R.id.bt_confirm);
    }
}
