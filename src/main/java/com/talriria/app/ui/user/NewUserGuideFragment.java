/*
 * Fills one page of the new-user guide from the page index in its arguments: the header
 * background, the picture, two texts, the next button's look and which of three indicator dots is
 * highlighted. The host creates it through newInstance and sets a click listener before the view
 * exists. onViewCreated then attaches that listener, or the host activity when the activity is a
 * click listener, to the next button.
 */
package com.talriria.app.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.R;
import com.talriria.app.ui.BaseFragment;

/**
 * Desc: new user 引导数据填充
 */
public class NewUserGuideFragment extends BaseFragment {

    private static final String EXTRA_NEW_USER_GUIDE_INDEX = "extra.new_user_guide.index";
    /**
     * Page index read from the arguments in onCreate; values 0 to 2 select a page.
     */
    private int index;

    private View newUserGuide5Header;
    private ImageView newUserGuide5Img;
    private TextView newUserGuide5Tv1;
    private TextView newUserGuide5Tv2;
    private TextView nextTv;

    private View indexIcon0;
    private View indexIcon1;
    private View indexIcon2;

    private View.OnClickListener mOnClickListener;

    /**
     * The index goes into the arguments bundle rather than a field, so it is still there when the
     * system re-creates the fragment.
     */
    public static NewUserGuideFragment newInstance(int index){
        NewUserGuideFragment fragment = new NewUserGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NEW_USER_GUIDE_INDEX, index);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment came from newInstance; one built with
        // the plain constructor would throw here.
        index = getArguments().getInt(EXTRA_NEW_USER_GUIDE_INDEX);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_user_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        newUserGuide5Header = view.findViewById(R.id.ll_newuser_guide5_header);
        newUserGuide5Img = view.findViewById(R.id.iv_newuser_guide5_bg);
        newUserGuide5Tv1 = view.findViewById(R.id.tv_newuser_guide5_01);
        newUserGuide5Tv2 = view.findViewById(R.id.tv_newuser_guide5_02);
        nextTv = view.findViewById(R.id.tv_next_uset_guide);

        indexIcon0 = view.findViewById(R.id.view_guide_indexicon_0);
        indexIcon1 = view.findViewById(R.id.view_guide_indexicon_1);
        indexIcon2 = view.findViewById(R.id.view_guide_indexicon_2);

        // Each case highlights only its own indicator dot, so one of the three is marked. An index
        // outside 0 to 2 matches no case and leaves the layout defaults.
        switch (index){
            case 0:
                newUserGuide5Header.setBackgroundResource(R.mipmap.bg_newuser_guide5_head);
                newUserGuide5Img.setImageResource(R.mipmap.bg_newuser_guide5_01);
                newUserGuide5Tv1.setText(R.string.newuser_guide5_01);
                newUserGuide5Tv2.setText(R.string.newuser_guide5_02);

                nextTv.setBackgroundResource(R.drawable.bg_newuser_guide5_button);
                nextTv.setText(R.string.next3);
                nextTv.setTextColor(getResources().getColor(R.color.white2));
                indexIcon0.setBackgroundResource(R.drawable.guide_page_index_icon);
                break;

            case 1:
                newUserGuide5Header.setBackgroundResource(R.mipmap.bg_newuser_guide5_head1);
                newUserGuide5Img.setImageResource(R.mipmap.bg_newuser_guide5_02);
                newUserGuide5Tv1.setText(R.string.newuser_guide5_03);
                newUserGuide5Tv2.setText(R.string.newuser_guide5_04);

                nextTv.setBackgroundResource(R.drawable.bg_newuser_guide5_button);
                nextTv.setText(R.string.next3);
                nextTv.setTextColor(getResources().getColor(R.color.white2));
                indexIcon1.setBackgroundResource(R.drawable.guide_page_index_icon);
                break;

            case 2:
                newUserGuide5Header.setBackgroundResource(R.mipmap.bg_newuser_guide5_head2);
                newUserGuide5Img.setImageResource(R.mipmap.bg_newuser_guide5_03);
                newUserGuide5Tv1.setText(R.string.newuser_guide5_05);
                newUserGuide5Tv2.setText(R.string.newuser_guide5_06);

                // The last page uses the enabled button background and white rather than white2
                // text, which marks the step that leads to the login panel.
                nextTv.setBackgroundResource(R.drawable.bg_newuser_guide5_button_enable);
                nextTv.setText(R.string.next3);
                nextTv.setTextColor(getResources().getColor(R.color.white));
                indexIcon2.setBackgroundResource(R.drawable.guide_page_index_icon);
                break;
        }

        // Applies whatever listener was set before this point; a fragment the system re-created
        // without one takes its host's. A listener set after the view is created does not reach
        // the button.
        if (mOnClickListener == null && getActivity() instanceof View.OnClickListener) {
            mOnClickListener = (View.OnClickListener) getActivity();
        }
        nextTv.setOnClickListener(mOnClickListener);

    }



    /**
     * The pager adapter calls this in getItem, before the view is created.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }
}
