/*
 * Drives the strip music-mode page: a mode list, one highlight color picker, an auto-play toggle
 * and a gain slider. User actions update the StripModeAdapter preview and go to a StripPresenter,
 * which sends commands and writes StatusManager. Each resume reads those keys back into the
 * controls. The presenter arrives via onResult and must be set before onActivityCreated binds the
 * listeners.
 */
package com.sp.led.strip;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sp.led.adapter.StripModeAdapter;
import com.sp.led.base.BaseFragment;
import com.sp.led.command.StatusManager;
import com.sp.led.utils.Logger;
import com.sp.led.view.ColorPickPane;
import com.sp.led.view.MySeekBar;
import com.sp.led.view.recyclerbanner.BannerLayout;
import com.spled.pzse.R;

/**
 * LED灯带音乐模式
 */
public class StripFragment extends BaseFragment implements StripView{

    private BannerLayout modeList;
    private ColorPickPane colorPane;
    private MySeekBar gainSeekBar;
    /**
     * Created on the first resume; the handlers null-check it because they are bound earlier.
     */
    private StripModeAdapter adapter;
    private StripPresenter presenter;
    /**
     * Visible exactly while auto-play is on.
     */
    private View shieldView;
    private View autoImg;

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the controls from storage on every resume.
        restoreState();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logWithTag("music","+++++ strip mode onStop +++++");
        // This page passes stop to the list, where the screen page passes pause instead.
        modeList.onHostStop();
    }

    /**
     * 恢复状态
     */
    private void restoreState() {
        // The adapter comes first so that restoreStripMode and restoreColor can push selection and
        // color into it.
        initAdapter();
        restoreStripMode();
        restoreGain();
        restoreColor();
    }

    /**
     * 恢复声音效果
     */
    private void restoreGain(){
        int gain = StatusManager.getInstance().getInt(getContext(), "STATUS_GAIN", -1);
        // Same scaling as the screen page: 255 → 100, 127 → 49, and 50 when nothing is stored.
        gainSeekBar.setProgress(-1 != gain ? gain * 100 / 255 : 50);
    }

    /**
     * 恢复颜色
     */
    private void restoreColor()
    {
        // White has no off meaning here; the stored color is always applied to the pane and the
        // preview.
        Integer color=StatusManager.getInstance().getInt(appContext,"STATUS_STRIP_COLOR",Color.RED);
        colorPane.setColor(color);
        if(null!=adapter)
        {
            adapter.setHighlightColor(color);
        }
    }

    private void restoreStripMode()
    {
        boolean auto= StatusManager.getInstance().getBoolean(appContext,"STATUS_STRIP_AUTO",false);
        autoImg.setSelected(auto);
        shieldView.setVisibility(autoImg.isSelected()?View.VISIBLE:View.GONE);
        modeList.setStripAutoPlay(autoImg.isSelected(),false);
        int mode=StatusManager.getInstance().getInt(appContext,"STATUS_STRIP_MODE",0);
        // Auto-play sends only the auto command; the manual mode is restored when auto is switched
        // off.
        if(auto)
        {
            presenter.setAutoMode(true);
        }
        else
        {
            modeList.selectPosition(mode);
            presenter.setStripMode(mode);
            if(null!=adapter){
                adapter.setSelectedPosition(mode);
            }
            updateColorEnabled(mode);
        }

        // Uses a +190 offset, matching setStripMode, and is written even in auto mode.
        StatusManager.getInstance().putInt(appContext, "STATUS_MODE", (mode+190));
    }

    @Override
    public void onResult(StripPresenter presenter) {
        // Set by the StripPresenterImpl constructor.
        this.presenter=presenter;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.lo_strip_fm,container,false);
        modeList=v.findViewById(R.id.id_strip_mode_list);
        colorPane=v.findViewById(R.id.id_strip_color);
        gainSeekBar=v.findViewById(R.id.id_music_gain);
        shieldView=v.findViewById(R.id.id_strip_shield);
        autoImg=v.findViewById(R.id.id_auto_img);
        v.findViewById(R.id.id_auto_lo).setOnClickListener(this::onAutoClick);
        shieldView.setOnClickListener(v1 -> {
            // swallow clicks so the mode list underneath stays untouchable
        });
        return v;
    }

    private void bindListeners(){
        // The preview is updated before the presenter stores and sends the color.
        colorPane.setOnColorChangeListener(newColor -> {
            if(null!=adapter)
            {
                adapter.setHighlightColor(newColor);
            }
            presenter.setStripColor(newColor);
        });
        modeList.setOnItemSelectedListener(new BannerLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if(null!=adapter)
                {
                    adapter.setSelectedPosition(position);
                }
                // The index is stored and sent; pane enabling then follows the new mode.
                presenter.setStripMode(position);
                updateColorEnabled(position);
            }


        });
        // The method reference reads presenter at bind time, so a null presenter throws here.
        gainSeekBar.setOnProgressChangeListener(presenter::changeMusicGain);
    }

    public static StripFragment newInstance () {
        return new StripFragment();
    }

    private void updateColorEnabled(int mode){
        // Only list positions 1 and 13 allow a color: mode 13 enables the pane, mode 2 disables
        // it.
        colorPane.setEnabled((1==mode)||(13==mode));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void onAutoClick(View v)
    {
        autoImg.setSelected(!autoImg.isSelected());
        modeList.setStripAutoPlay(autoImg.isSelected(),true);
        shieldView.setVisibility(autoImg.isSelected()?View.VISIBLE:View.GONE);
        // Turning auto off resends the stored manual mode and resets the pane; turning it on sends
        // the auto command.
        if(!autoImg.isSelected())
        {
            //取消了自动播放
            int mode=StatusManager.getInstance().getInt(appContext,"STATUS_STRIP_MODE",0);
            modeList.selectPosition(mode);
            presenter.setStripMode(mode);
            updateColorEnabled(mode);

        }
        else
        {
            presenter.setAutoMode(autoImg.isSelected());
        }
        // Saved so that restoreStripMode applies it again.
        StatusManager.getInstance().putBoolean(appContext,"STATUS_STRIP_AUTO",autoImg.isSelected());
    }


    private void initAdapter()
    {
        // Created once and reused, but attached to the list again on every resume.
        if(null==adapter){
            adapter=new StripModeAdapter(appContext);
        }
        modeList.setAdapter(adapter);
    }
}
