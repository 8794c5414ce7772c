/*
 * Renders one page of the Telegram guide from arguments packed by newInstance: the page index, the
 * total page count and one guide entry. onCreate unpacks these. onViewCreated shows an index/count
 * label and the entry's title and content, and loads its image while a progress bar stays visible.
 * The previous and next arrows choose their images by whether the page is first or last. Both
 * arrows call the listener given to setOnClickListener, which must be set before the view is
 * created because onViewCreated reads it only once.
 */
package com.talriria.app.ui.login;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talriria.app.R;
import com.talriria.app.net.bean.ServerConfig;
import com.facebook.drawee.view.SimpleDraweeView;

import u789.u780.u58f.u780.u58f;
import u789.u782.u79d.u780.u782;

public class TelegramGuideFragment extends Fragment {
    private static final String EXTRA_TELE_GUIDE = "extra.teleguide";
    private static final String EXTRA_TELE_GUIDE_INDEX = "extra.teleguide.index";
    private static final String EXTRA_TELE_GUIDE_COUNT = "extra.teleguide.count";

    private int index;
    private int count;
    /**
     * Kept outside the arguments, so a fragment the system recreates has it null until the host
     * sets it again.
     */
    private View.OnClickListener mOnClickListener;
    private ProgressBar progress;
    private ServerConfig.TelegramGuides mTelegramGuide;

    public static TelegramGuideFragment newInstance(int index, int count, ServerConfig.TelegramGuides telegramGuides) {
        TelegramGuideFragment mInfo = new TelegramGuideFragment();
        // The values travel in the arguments bundle so they survive fragment recreation, and the
        // guide entry must be Parcelable for putParcelable.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TELE_GUIDE_INDEX, index);
        bundle.putInt(EXTRA_TELE_GUIDE_COUNT, count);
        bundle.putParcelable(EXTRA_TELE_GUIDE, telegramGuides);
        mInfo.setArguments(bundle);
        return mInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Relies on newInstance having set the arguments; a fragment built any other way has no
        // bundle to read here.
        index = bundle.getInt(EXTRA_TELE_GUIDE_INDEX);
        count = bundle.getInt(EXTRA_TELE_GUIDE_COUNT);
        mTelegramGuide = bundle.getParcelable(EXTRA_TELE_GUIDE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tg_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        progress = view.findViewById(R.id.fragment_load);
        TextView tgTitle = view.findViewById(R.id.fragment_tg_title);
        SimpleDraweeView tgImage = view.findViewById(R.id.iv_tg_guide);
        TextView tgContent = view.findViewById(R.id.tv_tg_content);
        TextView tgText = view.findViewById(R.id.tv_tg_text);
        ImageView ivBack = view.findViewById(R.id.btn_previous);
        ImageView ivnext = view.findViewById(R.id.btn_next);

        // Shows a 1-based position, so index 2 of 5 reads 3/5.
        tgTitle.setText((index + 1) + "/" + count);
        if (mTelegramGuide != null) {
            // The image is loaded through ۥ with a callback. Three of the callback methods (ؠ, ހ
            // and ރ) hide the progress bar, and the other three leave it as it is.
            u58f.ۥ(tgImage, mTelegramGuide.getImage(), true, true, 0, 0, new u782() {
                @Override
                public void ֏(String id, Object imageInfo) {

                }

                @Override
                public void ؠ(String id, Object imageInfo, Animatable animatable) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void ހ(String id, Throwable throwable) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void ރ(String id, Throwable throwable) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void ށ(String id) {

                }

                @Override
                public void ނ(String id, Object imageInfo) {

                }
            });
            tgContent.setText(mTelegramGuide.getTitle());
            tgText.setText(mTelegramGuide.getContent());
        } else {
            // With no guide entry there is nothing to load, so the spinner is hidden at once and
            // the text views keep their layout defaults.
            progress.setVisibility(View.GONE);
        }

        // The first page gets guideback1 and the last page gets guideexit1. A one-page guide,
        // where count is 1, matches both.
        if (index == 0) {
            ivBack.setImageResource(R.drawable.guideback1);
        } else {
            ivBack.setImageResource(R.drawable.guideback2);
        }
        if (index == count - 1) {
            ivnext.setImageResource(R.drawable.guideexit1);
        } else {
            ivnext.setImageResource(R.drawable.guideexit2);
        }

        // Both arrows share the host listener, which tells them apart by view id; if no listener
        // was set, the arrows do nothing.
        ivnext.setOnClickListener(mOnClickListener);
        ivBack.setOnClickListener(mOnClickListener);
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
