/*
 * Builds a single-choice list from a SparseArray of beans and checks the rows whose bean is
 * selected. The type picks the title and travels back unchanged in arg1, so the receiver knows
 * which list the chosen row belongs to. A choice sends its message and closes the dialog.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of subtitles (type 1), audio tracks (2) or subtitle encodings (3), the one in use
 * checked. Choosing a row sends 16 with arg1 the type and arg2 the row.
 */
public class SubtitleOrAudioListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context mContext;
    private Handler mHandler;
    private int mType;
    /**
     * Rows follow the array's key order through valueAt, so a row's position is its index in the
     * array, not its key.
     */
    private SparseArray<SubtitleOrAudioBean> mArray;

    public SubtitleOrAudioListDialog(Context context, Handler handler, int type, SparseArray<SubtitleOrAudioBean> array) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.mHandler = handler;
        this.mType = type;
        this.mArray = array;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subtitle_audio_list);
        TextView title = (TextView) findViewById(R.id.subtitle_audio_list_title);
        // Type 1 and type 2 have their own titles; any other type falls through to the encoding
        // title.
        int titleId = mType == 1 ? R.string.VideoView_Label_Subtitle
                : mType == 2 ? R.string.VideoView_Label_Audio : R.string.VideoPlayer_Subtitleencode_Choose_Text;
        title.setText(Strings.getString(titleId, mContext));
        ListView listView = (ListView) findViewById(R.id.subtitle_audio_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mArray.size(); i++) {
            names.add(mArray.valueAt(i).getShowContent());
        }
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names));
        // Checking rows below relies on single-choice mode, where checking one row unchecks the
        // rest; if several beans are selected, the last one in array order stays checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < mArray.size(); i++) {
            listView.setItemChecked(i, mArray.valueAt(i).isSelected());
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message message = Message.obtain();
        message.what = 16;
        message.arg1 = mType;
        // arg2 is the list position, i.e. the valueAt index: with keys 3 and 7, choosing the
        // second row sends 1, not 7.
        message.arg2 = position;
        mHandler.sendMessage(message);
        // The message is sent before dismissing, so the choice is queued even as the dialog
        // closes.
        dismiss();
    }
}
