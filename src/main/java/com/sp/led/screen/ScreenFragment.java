/*
 * Drives the screen music-mode page: a scrolling mode list, dot and col color pickers with check
 * boxes, an auto-play toggle and a gain slider. Every user action updates the list adapter for
 * preview and then goes to a ScreenPresenter, which sends device commands and writes values into
 * StatusManager. On each resume the fragment reads those stored values back to rebuild the
 * controls, so StatusManager is the state both classes share. The presenter must be delivered
 * through onResult before onActivityCreated, because that is where the listeners are bound.
 */
package com.sp.led.screen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sp.led.adapter.ScreenModeAdapter;
import com.sp.led.base.BaseFragment;
import com.sp.led.command.StatusManager;
import com.sp.led.utils.Logger;
import com.sp.led.utils.MainThread;
import com.sp.led.view.ColorPickPane;
import com.sp.led.view.MySeekBar;
import com.sp.led.view.recyclerbanner.BannerLayout;
import com.spled.pzse.R;

public class ScreenFragment extends BaseFragment implements ScreenView{

    private BannerLayout modeList;
    private ColorPickPane dotColorPane,colColorPane;
    private View dotCheckBox;
    private ImageView colCheckBox;
    /**
     * Created on the first resume and reused; the handlers null-check it because they are bound in
     * onActivityCreated, before any resume.
     */
    private ScreenModeAdapter adapter;
    private MySeekBar gainSeekBar;
    /**
     * Visible exactly while auto-play is selected, as set by onAutoClick and restoreScreenMode.
     */
    private View shieldView;
    private ScreenPresenter presenter;
    private View autoImg;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the controls always match what
        // StatusManager currently holds.
        restoreState();
    }

    @Override
    public void onResult(ScreenPresenter presenter) {
        // Called from the presenter's constructor; it must happen before onActivityCreated, since
        // bindListeners uses this field.
        this.presenter = presenter;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.lo_screen_fm,container,false);
        modeList=v.findViewById(R.id.id_screen_mode_list);
        dotColorPane=v.findViewById(R.id.id_dot_color_pane);
        colColorPane=v.findViewById(R.id.id_col_color_pane);
        dotCheckBox=v.findViewById(R.id.id_screen_dot_cb);
        colCheckBox=v.findViewById(R.id.id_screen_col_cb);
        gainSeekBar=v.findViewById(R.id.id_music_gain);
        shieldView=v.findViewById(R.id.id_screen_shield);
        autoImg=v.findViewById(R.id.id_auto_img);
        v.findViewById(R.id.id_auto_lo).setOnClickListener(this::onAutoClick);
        shieldView.setOnClickListener(v1 -> {
            // swallow clicks so the mode list underneath stays untouchable
        });
        return v;
    }

    private void bindListeners(){
        modeList.setOnItemSelectedListener(new BannerLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if(null!=adapter)
                {
                    adapter.setSelectedPosition(position);
                }
                // The presenter stores the index and sends it; the col controls are then enabled
                // or disabled for the new mode.
                presenter.setScreenMode(position);
                updateColEnabled(position);

            }
        });
        dotColorPane.setOnColorChangeListener(new ColorPickPane.OnColorChangeListener() {
            @Override
            public void onColorChange(int newColor) {
                if(null!=adapter)
                {
                    adapter.setDotColor(newColor);
                }
                // Choosing a color also checks the dot box, done through MainThread, so picking a
                // color turns the dot layer on.
                MainThread.runOnMainThread(()->{
                    dotCheckBox.setSelected(true);
                });
                presenter.setDotColor(newColor);
            }
        });
        colColorPane.setOnColorChangeListener(new ColorPickPane.OnColorChangeListener() {
            @Override
            public void onColorChange(int newColor) {
                if(null!=adapter)
                {
                    adapter.setColColor(newColor);
                }
                // Same as the dot pane: a col color choice checks the col box.
                MainThread.runOnMainThread(()->{
                    colCheckBox.setSelected(true);
                });
                presenter.setColColor(newColor);
            }
        });
        dotCheckBox.setOnClickListener(v -> {
            // Toggle first; every later step reads the new checked state.
            v.setSelected(!v.isSelected());
            Integer color=StatusManager.getInstance().getInt(appContext,"STATUS_SCREEN_DOT_COLOR",Color.RED);
            // Stored white means the dot layer is off, so re-checking the box with white stored
            // resets it to red and saves that before setDotEnabled reads storage. Example: stored
            // WHITE, box checked → RED saved, preview shows red, presenter sends red.
            if(v.isSelected()&&color == Color.WHITE)
            {
                color=Color.RED;
                StatusManager.getInstance().putInt(appContext,"STATUS_SCREEN_DOT_COLOR",color);
            }
            if(null!=adapter)
            {
                // The preview shows white for an unchecked box, matching how a disabled color is
                // stored.
                adapter.setDotColor(v.isSelected()?color:Color.WHITE);
            }
            if(null!=dotColorPane)
            {
                dotColorPane.setEnabled(v.isSelected());
            }
            presenter.setDotEnabled(v.isSelected());
        });
        colCheckBox.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            Integer color=StatusManager.getInstance().getInt(appContext,"STATUS_SCREEN_COL_COLOR",Color.RED);
            // Same white-to-red rule as the dot box, applied to the col color key.
            if(v.isSelected()&&color == Color.WHITE)
            {
                color=Color.RED;
                StatusManager.getInstance().putInt(appContext,"STATUS_SCREEN_COL_COLOR",color);
            }
            if(null!=adapter)
            {
                adapter.setColColor(v.isSelected()?color:Color.WHITE);
            }
            if(null!=colColorPane)
            {
                colColorPane.setEnabled(v.isSelected());
            }
            presenter.setColEnabled(v.isSelected());
        });
        // The method reference captures presenter right here, so a null presenter throws at bind
        // time instead of on the first slider move.
        gainSeekBar.setOnProgressChangeListener(this.presenter::changeMusicGain);
    }

    public static ScreenFragment newInstance () {
        return new ScreenFragment();
    }

    private void updateColEnabled(int mode)
    {
        // Col controls are usable only for list positions 18–23 and 27–29 inclusive. Example: mode
        // 20 enables the box and the pane follows its checked state; mode 25 disables both but
        // leaves the checked state for later.
        colCheckBox.setEnabled(
                (mode>=18&&mode<=23)||
                        (mode>=27&&mode<=29)
        );
        if(colCheckBox.isEnabled())
        {
            colColorPane.setEnabled(colCheckBox.isSelected());
            colCheckBox.setBackgroundResource(R.drawable.bg_check_box);
        }
        else
        {
            colColorPane.setEnabled(false);
            colCheckBox.setBackgroundResource(R.drawable.bg_check_box_disable);
        }
    }

    private void onAutoClick(View v)
    {
        // Turning auto-play on shows the shield, which blocks manual selection.
        autoImg.setSelected(!autoImg.isSelected());
        modeList.setScreenAutoPlay(autoImg.isSelected(),true);
        shieldView.setVisibility(autoImg.isSelected()?View.VISIBLE:View.GONE);
        // Leaving auto-play selects and resends the last stored manual mode; turning it on sends
        // only the auto command.
        if(!autoImg.isSelected())
        {
            //取消了自动播放
            int mode=StatusManager.getInstance().getInt(appContext,"STATUS_SCREEN_MODE",0);
            modeList.selectPosition(mode);
            presenter.setScreenMode(mode);
            updateColEnabled(mode);

        }
        else
        {
            presenter.setAutoMode(autoImg.isSelected());
        }
        // Saved after either branch so that restoreScreenMode reproduces the toggle.
        StatusManager.getInstance().putBoolean(appContext,"STATUS_SCREEN_AUTO",autoImg.isSelected());
    }

    private void initAdapter()
    {
        // The adapter survives view recreation but is attached to the list again on each resume.
        if(null==adapter){
            adapter=new ScreenModeAdapter(appContext);
        }
        modeList.setAdapter(adapter);
    }

    private void restoreColors(){
        Integer dotColor=StatusManager.getInstance().getInt(appContext,"STATUS_SCREEN_DOT_COLOR",Color.RED);
        Integer colColor=StatusManager.getInstance().getInt(appContext,"STATUS_SCREEN_COL_COLOR",Color.RED);
        // A box is checked exactly when its stored color is not white, and its pane stays editable
        // only while checked.
        dotCheckBox.setSelected(dotColor!=Color.WHITE);
        colCheckBox.setSelected(colColor!=Color.WHITE);
        dotColorPane.setColor(dotColor);
        dotColorPane.setEnabled(dotCheckBox.isSelected());
        colColorPane.setColor(colColor);
        colColorPane.setEnabled(colCheckBox.isSelected());
        if(null!=adapter)
        {
            adapter.setDotColor(dotColor);
            adapter.setColColor(colColor);
        }
    }

    private void restoreState()
    {
        // Order matters: the adapter must exist before colors and selection are pushed into it,
        // and restoreColors must run before restoreScreenMode because updateColEnabled reads the
        // col box's checked state.
        initAdapter();
        restoreColors();
        restoreScreenMode();
        restoreGain();
    }

    /**
     * 恢复声音效果
     */
    private void restoreGain(){
        int gain = StatusManager.getInstance().getInt(getContext(), "STATUS_GAIN", -1);
        // Stored gain runs 0–255, as written by changeMusicGain, and is scaled back to a 0–100
        // progress, or 50 when nothing is stored. Example: 127 → 127*100/255 = 49 by integer
        // division.
        gainSeekBar.setProgress(-1 != gain ? gain * 100 / 255 : 50);
    }

    private void restoreScreenMode()
    {
        boolean auto= StatusManager.getInstance().getBoolean(appContext,"STATUS_SCREEN_AUTO",false);
        autoImg.setSelected(auto);
        shieldView.setVisibility(autoImg.isSelected()?View.VISIBLE:View.GONE);
        modeList.setScreenAutoPlay(autoImg.isSelected(),false);
        int mode=StatusManager.getInstance().getInt(appContext,"STATUS_SCREEN_MODE",0);
        // In auto mode only the auto command is sent; the stored manual mode is neither selected
        // nor sent.
        if(auto)
        {
            presenter.setAutoMode(true);
        }
        else
        {
            modeList.selectPosition(mode);
            presenter.setScreenMode(mode);
            if(null!=adapter){
                adapter.setSelectedPosition(mode);
            }
            updateColEnabled(mode);
        }
        // Writes the offset device mode under a shared key, even when auto-play is on, using the
        // same +220 offset as setScreenMode.
        StatusManager.getInstance().putInt(appContext,"STATUS_MODE", (mode+ 220));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logWithTag("music"," >>>>> screen onPause~~");
        modeList.onHostPause();
    }
}
