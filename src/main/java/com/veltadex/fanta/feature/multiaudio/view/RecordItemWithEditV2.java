/*
 * Shows up to three recorded clips side by side, each sized by its share of the total recording
 * time, and offers play, edit-text and re-record actions for the selected clip. populateRecords
 * reads the durations from the shared MultiAudioRecorder singleton and builds a RecordItem for
 * each positive one. Tapping a clip writes its index back to that singleton as the current index.
 * Playback, editing and re-recording all read that current index, so selection state lives in the
 * recorder and not in this view. Playback progress flows from AudioPlayerManager callbacks into
 * the selected item's seek bar and the play/pause icon.
 */
package com.veltadex.fanta.feature.multiaudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.multiaudio.manager.AudioPlayerManager;
import com.veltadex.fanta.feature.multiaudio.manager.MultiAudioRecorder;
import com.veltadex.fanta.feature.multiaudio.manager.PlaybackListener;
import com.veltadex.fanta.feature.multiaudio.fragment.EditAudioTextFragment;
import com.veltadex.fanta.feature.multiaudio.fragment.MultiAudioRecordFragment;

public class RecordItemWithEditV2 extends RelativeLayout implements View.OnClickListener{

    private LinearLayout recordsLayout;
    private ImageView playImageView;
    /**
     * Indexed by clip slot; a slot stays null when its duration is not positive, so the loops over
     * it check for null.
     */
    private RecordItem[] recordItems;
    private Context context;

    public RecordItemWithEditV2(Context context) {
        super(context);
        initView(context);
    }

    public RecordItemWithEditV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordItemWithEditV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context){
        this.context=context;
        View view=LayoutInflater.from(context).inflate(R.layout.item_record_with_edit_v2,this,true);
        recordsLayout=(LinearLayout)view.findViewById(R.id.records_layout);
        playImageView=(ImageView)view.findViewById(R.id.play_iamgeview);
        view.findViewById(R.id.action_play).setOnClickListener(this);
        view.findViewById(R.id.action_edittext).setOnClickListener(this);
        view.findViewById(R.id.action_rerecord).setOnClickListener(this);
    }

    public void populateRecords(){
        // Clearing first lets repeated calls rebuild the row instead of adding new items beside
        // the old ones.
        recordsLayout.removeAllViews();
        long[] durations= MultiAudioRecorder.getInstance().getDurations();
        // Fixed at three slots, matching the three-entry weight arrays built below.
        recordItems=new RecordItem[3];
        for (int i = 0; i <durations.length ; i++) {
            if(durations[i]>0){
                recordItems[i]=new RecordItem(context);
            }
        }
        float[] widthWeights=computeWeights(durations);
        widthWeights=clampWeights(widthWeights);
        for (int i = 0; i <recordItems.length ; i++) {
            if(recordItems[i]!=null){
                // Zero width plus a weight makes LinearLayout split the row in proportion to the
                // weights of the items actually added.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight=widthWeights[i];
                lp.leftMargin=5;
                recordItems[i].setLayoutParams(lp);
                recordItems[i].setDuration(durations[i]);
                recordItems[i].setOnClickListener(new ItemClickListener(i));
                recordsLayout.addView(recordItems[i]);
            }
        }
        // Whenever the recorder reports at least one recording, the first slot becomes the current
        // and highlighted one.
        if(MultiAudioRecorder.getInstance().getRecordCount()>0){
            MultiAudioRecorder.getInstance().setCurrentIndex(0);
            recordItems[0].select();
        }

    }

    private void deselectAll(){
        for (int i = 0; i <recordItems.length ; i++) {
            if(recordItems[i]!=null){
                recordItems[i].deselect();
            }
        }
    }

    /**
     * Captures the slot index at creation, so each item's tap selects its own slot.
     */
    public class ItemClickListener implements View.OnClickListener{
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clearing every background first leaves only the tapped item highlighted.
            deselectAll();
            MultiAudioRecorder.getInstance().setCurrentIndex(position);
            recordItems[position].select();
        }
    }

    /**
     * Each weight is the clip's fraction of the summed durations; for example, durations 3000,
     * 1000 and 0 give 0.75, 0.25 and 0.
     */
    private float[] computeWeights(long[] durations){
        float[] weights={0,0,0};
        long sumDuration=0;
        for (int i = 0; i <durations.length ; i++) {
            sumDuration+=durations[i];
        }
        for (int i = 0; i <weights.length ; i++) {
            if(durations[i]>=0){
                weights[i]=(float)durations[i]/sumDuration;
            }else{
                weights[i]=0;
            }
        }
        return weights;
    }

    /**
     * Raises any weight below 0.2 to 0.2 so short clips stay wide enough to tap; the example above
     * becomes 0.75, 0.25 and 0.2, though the zero-length slot has no item to use its weight. The
     * weights are not rescaled, so LinearLayout divides the row by their new sum.
     */
    public float[] clampWeights(float[] weights){
        float[] clampedWeights={0,0,0};
        for (int i = 0; i <weights.length ; i++) {
            clampedWeights[i]=weights[i];
            if(clampedWeights[i]<0.2f){
                clampedWeights[i]=0.2f;
            }
        }
        return clampedWeights;
    }

    private void togglePlayback(){
        // The slot is read once and captured, so progress keeps going to the clip that started
        // playing even if another one is selected meanwhile.
        final int position=MultiAudioRecorder.getInstance().getCurrentIndex();
        // Set on every tap, replacing any earlier listener on the shared player; the start and
        // error callbacks do nothing.
        AudioPlayerManager.getInstance().setPlaybackListener(new PlaybackListener() {
            @Override
            public void onStart(String key) {

            }

            @Override
            public void onProgress(String key, int duration, int progress) {
                recordItems[position].setSeekBarProgress(progress);
            }

            @Override
            public void onComplete(String key) {
                // When the clip finishes, the bar returns to its start and the icon returns to
                // play.
                recordItems[position].setSeekBarProgress(0);
                playImageView.setBackgroundResource(R.drawable.play);
            }

            @Override
            public void onError(String key, String message) {

            }
        });
        // The same button either stops whatever is playing or starts the current clip, and the
        // icon is switched to match.
        if(AudioPlayerManager.getInstance().isPlaying()){
            AudioPlayerManager.getInstance().stop();
            playImageView.setBackgroundResource(R.drawable.play);
        }else{
            // The playback key is a fixed prefix plus the slot index, and the file path comes from
            // the recorder's current record.
            AudioPlayerManager.getInstance().play("xxxx"+position, MultiAudioRecorder.getInstance().getCurrentRecordPath());
            playImageView.setBackgroundResource(R.drawable.pause);
        }
    }


    private void openEditText(){
        EditAudioTextFragment.newInstance(MultiAudioRecorder.getInstance().getTargetId(),MultiAudioRecorder.getInstance().getCurrentIndex())
                .show();
    }

    private void rerecord(){
        // Opens the recording fragment for the same target and selected slot, passing a "rerecord"
        // string as the third argument.
        MultiAudioRecordFragment.newInstance(MultiAudioRecorder.getInstance().getTargetId(),MultiAudioRecorder.getInstance().getCurrentIndex(), "rerecord")
                .show();
    }

    @Override
    public void onClick(View v) {
        // Clicks from ids other than the three action buttons are ignored.
        switch (v.getId()){
            case R.id.action_play:
               togglePlayback();
                break;
            case R.id.action_edittext:
                openEditText();
                break;
            case R.id.action_rerecord:
                rerecord();
                break;
        }
    }
}
