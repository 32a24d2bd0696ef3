/*
 * Reacts to a tap on a dial row by starting a send of that dial's file. The state is kept on
 * ClockFaceFragment: its isSending flag acts as a guard, and the tapped position and row button
 * are stored there before ClockFaceFragment.startDialDownload is called with the item's file path.
 */
package app.ui.clockface;

import android.view.View;

import app.util.AppLog;

import b.e.a.c.a.b_2;
import b.e.a.c.a.c;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.DialBean;
import com.dradanor.orunningplus.bean.LocalDialBean;
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment;
import com.dradanor.orunningplus.view.ArrowDownloadButton;

/**
*默认表盘点击监听
**/
public final class DialItemClickListener implements b_2.h {

    public final ClockFaceFragment fragment;

    public DialItemClickListener(ClockFaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(b_2<Object, c> adapter, View view, int position) {
        ClockFaceFragment fragment = this.fragment;
        // While isSending stays true, each further tap only shows the dial_send_tip string as a
        // toast and changes nothing else.
        if (fragment.isSending) {
            String string = fragment.getString(R.string.dial_send_tip);
            fragment.showToast(string);
            return;
        }
        // selectedPosition must be written first, because the item lookup below reads the position
        // back from the fragment.
        fragment.selectedPosition = position;
        fragment.isSending = true;
        fragment.downloadButton = (ArrowDownloadButton) view.findViewById(R.id.adb_send);
        ArrowDownloadButton arrowDownloadButton = this.fragment.downloadButton;
        if (arrowDownloadButton != null) {
            arrowDownloadButton.startAnimating();
        }
        Object item = adapter.getData().get(this.fragment.selectedPosition);
        StringBuilder sb = new StringBuilder();
        sb.append("\u63a8\u9001\u8868\u76d8  ");
        sb.append(item);
        AppLog.logger.log(sb.toString());
        // Server items (DialBean.DataBean) and local items (LocalDialBean) each supply a file
        // path. Any other type yields null, and that null is still passed to startDialDownload.
        String filePath = item instanceof DialBean.DataBean ? ((DialBean.DataBean) item).getFilePath() : null;
        String str = item instanceof LocalDialBean ? ((LocalDialBean) item).getFilePath() : filePath;
        ClockFaceFragment.startDialDownload(this.fragment, str);
    }
}
