/*
 * Playback control bar that turns taps into EventBus events: toggle play, praise, show list,
 * previous, next and seek. It receives AudioRecorder.FeedItem callbacks and uses them to swap the
 * play/pause icon and move the progress display. duration and curPosition hold milliseconds and
 * start at -1 until set. The SeekBar is driven as a percentage of duration, and isSeeking stops
 * player updates from moving the thumb while the user drags. bindProgram and updateSupport draw
 * the praise icon and count from a ProgramInfo, and they only read praise data when the network is
 * available.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.speech.model.ProgramInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TimeFormatter;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.speech.model.event.NextEvent;
import com.veltadex.fanta.feature.speech.model.event.PraiseEvent;
import com.veltadex.fanta.feature.speech.model.event.PreviousEvent;
import com.veltadex.fanta.feature.speech.model.event.SeekEvent;
import com.veltadex.fanta.feature.speech.model.event.ShowListEvent;
import com.veltadex.fanta.feature.speech.model.event.TogglePlayEvent;
import com.veltadex.fanta.service.NetWorkStateService;
import com.veltadex.fanta.service.audio.AudioRecorder;

public final class VoiceRadioBar extends FrameLayout implements AudioRecorder.FeedItem {

    private TextView progressText;
    private TextView timeLine;

    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView playButton;
    private ImageView listButton;

    private SeekBar progressBar;

    private ImageView supportButton;

    private TextView supportCount;

    /**
     * Becomes true only on a user-made progress change during a touch; it both blocks
     * setCurPlayPosition from moving the thumb and decides whether a SeekEvent is posted.
     */
    private boolean isSeeking = false;

    /**
     * Total length in milliseconds; while it is -1, setCurPlayPosition rejects every position.
     */
    private int duration = -1;

    /**
     * Last accepted position in milliseconds; -1 means none yet, which is when setDurationAndReset
     * writes "00:00".
     */
    private int curPosition = -1;

    public VoiceRadioBar(Context context) {
        super(context);
        initViews(context);
    }

    public VoiceRadioBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VoiceRadioBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public VoiceRadioBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Every constructor calls this; context is kept final so the praise listener can show its
     * Toast.
     */
    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_voice_radio_bar, this, true);

        progressText = (TextView) findViewById(R.id.time_progress);
        timeLine = (TextView) findViewById(R.id.time_line);

        previousButton = (ImageView) findViewById(R.id.radio_move_before_btn);
        nextButton = (ImageView) findViewById(R.id.radio_move_next_btn);

        progressBar = (SeekBar) findViewById(R.id.playing_progress);
        playButton = (ImageView) findViewById(R.id.radio_play_btn);
        playButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                EventBus.post(new TogglePlayEvent());
            }
        });

        supportButton = (ImageView) findViewById(R.id.radio_support);
        supportCount = (TextView)findViewById(R.id.support_count);
        supportButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                // Offline, only a Toast is shown and no PraiseEvent is posted.
                if(!NetWorkStateService.isNetworkAvailable()){
                    Toast.makeText(context,"暂无网络，不能点赞噢～",Toast.LENGTH_SHORT).show();
                }else {
                    EventBus.post(new PraiseEvent());
                }
            }
        });

        listButton = (ImageView) findViewById(R.id.radio_list_btn);
        listButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                EventBus.post(new ShowListEvent());
            }
        });

        previousButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                EventBus.post(new PreviousEvent());
            }
        });
        nextButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                EventBus.post(new NextEvent());
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Programmatic changes from setCurPlayPosition arrive with fromUser false and only
                // refresh the text.
                if (fromUser) {
                    isSeeking = true;
                }
                // Progress 0 shows the loading text instead of "00:00", which is also what a reset
                // to 0 displays.
                if(seekBar.getProgress() == 0) {
                    setProgressText("加载中..");
                }else{
                    // Converts percent to seconds with integer maths: duration 180000 and progress
                    // 50 give 180000/1000 = 180, times 50 = 9000, divided by 100 = 90 seconds.
                    setProgressText(TimeFormatter.formatSeconds((duration/1000*seekBar.getProgress())/100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cleared at touch start, so a tap that does not move the thumb posts no
                // SeekEvent.
                isSeeking = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isSeeking) {
                    // The event carries the SeekBar progress value, on the same percentage scale,
                    // not milliseconds.
                    EventBus.post(new SeekEvent(seekBar.getProgress()));
                    isSeeking = false;
                }
            }
        });
    }


    /**
     * Milliseconds are shown as whole seconds; with reset false the thumb keeps its place, which
     * is how updateProgress calls it.
     */
    public void setDurationAndReset(int duration, boolean reset) {
        this.duration = duration;
        timeLine.setText(TimeFormatter.formatSeconds(duration / 1000));
        // Only before any position has been accepted; afterwards the existing position text is
        // kept.
        if (curPosition == -1) {
            progressText.setText("00:00");
        }
        if(reset) {
            progressBar.setProgress(0);
        }
        postInvalidate();
    }


    /**
     * 节目时长以秒计，转换为毫秒；program 为 null 时不变
     */
    public void setDurationAndReset(ProgramInfo program, boolean reset) {
        if (program != null && program.getDuration() != null) {
            // For example, 95 seconds becomes 95000 ms.
            setDurationAndReset(program.getDuration() * 1000, reset);
        }
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }


    /**
     * true shows the pause drawable and false the play drawable, so the icon reflects the playing
     * state.
     */
    public void setPlayBtnBackgroundRecourse(boolean isPlaying) {
        if (isPlaying) {
            playButton.setBackgroundResource(R.drawable.pause_bt);
        } else {
            playButton.setBackgroundResource(R.drawable.play_bt);
        }

    }

    @Override
    public void onPlayStart(String mediaId) {
        showPlaying();
    }

    @Override
    public void onPlayerStatus(String mediaId, int status, int position) {
        // status codes as reported by the player service
        if (status == 25088) {
            showLoading();
        } else if(status == 25089){
            showLoading();
        }else if (status == 25090) {
            resumeAt(position);
        } else if (status == 25091) {
            pauseAt(position);
        } else if (status == 25092) {
            showStopped();
        }
    }

    @Override
    public void onPlayComplete(String mediaId) {
        // Moving the thumb back to 0, if it was elsewhere, also makes the progress listener show
        // the loading text.
        showStopped();
        progressBar.setProgress(0);
    }

    @Override
    public void onPlayError(String mediaId, String error) {
        showStopped();
    }

    public void showLoading() {
        setProgressText("加载中..");
        setPlayBtnBackgroundRecourse(true);
    }

    public void showPlaying() {
        setPlayBtnBackgroundRecourse(true);
    }


    private void resumeAt(int position) {
        showPlaying();
        setCurPlayPosition(position);
    }

    public void showPaused() {
        setPlayBtnBackgroundRecourse(false);
    }

    private void pauseAt(int position) {
        showPaused();
        setCurPlayPosition(position);
    }

    public void showStopped() {
        setPlayBtnBackgroundRecourse(false);
    }

    /**
     * 同步播放器中同一条语音的时长和进度（毫秒）
     */
    public void updateProgress(String key, int position, int duration) {
        // reset is false so each progress tick does not snap the thumb to 0 before the new
        // position is applied.
        setDurationAndReset(duration, false);
        setCurPlayPosition(position);
    }

    public void setCurPlayPosition(int position) {
        // Out-of-range positions are ignored; position 45000 with duration 180000 shows 45 seconds
        // and sets progress to 0.25 × 100 = 25.
        if (position >= 0 && position <= duration) {
            curPosition = position;
            setProgressText(TimeFormatter.formatSeconds(curPosition / 1000));
            // While the user drags, only the text follows the player, so the drag is not
            // overwritten.
            if (!isSeeking) {
                progressBar.setProgress((int) ((curPosition / (float) duration) * 100));
            }
        }
    }

    /**
     * 绑定当前程序 设置播放时间，进度,显示当前是否点赞
     *
     * @param currentProgram 当前程序
     * @param reset 是否要重置seekbar position
     */
    public void bindProgram(ProgramInfo currentProgram,boolean reset) {
        // A null program leaves the whole bar unchanged.
        if (currentProgram == null) {
            return;
        }
        // ProgramInfo duration is in seconds and converted to milliseconds by the overload.
        setDurationAndReset(currentProgram, reset);
        // Offline, the default praise icon is drawn and the count hidden; online, both views are
        // made visible and updateSupport runs with isPlayingFragment false.
        if (!NetWorkStateService.isNetworkAvailable()) {
            supportButton.setBackgroundResource(R.drawable.praise_defalut);
            supportCount.setVisibility(GONE);
        }else {
            supportButton.setVisibility(VISIBLE);
            supportCount.setVisibility(VISIBLE);
            updateSupport(currentProgram,false);
        }
    }

    /**
     * true gives the gray icon and keeps the button clickable; false gives the "nomore" icon and
     * makes it unclickable.
     */
    public void setBeforbackground(boolean nomoreRecord) {
        if (nomoreRecord) {
            previousButton.setBackgroundResource(R.drawable.back_gray);
            previousButton.setClickable(true);
        } else {
            previousButton.setBackgroundResource(R.drawable.back_nomore);
            previousButton.setClickable(false);
        }
    }

    public void setNextbackground(boolean nomoreRecord) {
        if (nomoreRecord) {
            nextButton.setBackgroundResource(R.drawable.next_gray);
            nextButton.setClickable(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.next_nomore);
            nextButton.setClickable(false);
        }
    }

    /**
     * 同 updateSupport
     */
    public void setLiked(ProgramInfo currentProgram, boolean isPlayingFragment) {
        updateSupport(currentProgram, isPlayingFragment);
    }

    /**
     * With isPlayingFragment true, the count is drawn one higher and in red whatever isPraised
     * says, so 7 shows as "8". Otherwise a zero count shows the default icon and blank text. A
     * non-zero count is colored red or gray according to isPraised.
     */
    public void updateSupport(ProgramInfo currentProgram,boolean isPlayingFragment){
        if (isPlayingFragment) {
            supportCount.setText((getPraiseCount(currentProgram) + 1) + "");
            supportCount.setTextColor(getResources().getColor(R.color.color_f85f48));
            supportButton.setBackgroundResource(R.drawable.praise_red);
        }else{
            //支持数为0
            if(getPraiseCount(currentProgram) == 0) {
                supportButton.setBackgroundResource(R.drawable.praise_defalut);
                supportCount.setText("  ");
            //本页面支持数不为0
            }else{
                supportCount.setText("" + getPraiseCount(currentProgram));
                if (isPraised(currentProgram)) {
                    supportButton.setBackgroundResource(R.drawable.praise_red);
                    supportCount.setTextColor(getResources().getColor(R.color.color_f85f48));
                } else {
                    supportButton.setBackgroundResource(R.drawable.praise_gray);
                    supportCount.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                }
            }
        }
    }

    /**
     * Any exception while reading, such as from a null program, yields false.
     */
    private boolean isPraised(ProgramInfo currentProgram) {
        boolean isPraised = false;
        try {
            isPraised = currentProgram.getIsPraised();
        } catch (Exception e) {
        }
        return isPraised;

    }

    /**
     * Any exception while reading, such as from a null program, yields 0.
     */
    private int getPraiseCount(ProgramInfo currentProgram) {
        int praiseCount = 0;
        try {
            praiseCount = currentProgram.getPraiseCount();
        } catch (Exception e) {
        }
        return praiseCount;
    }
}
