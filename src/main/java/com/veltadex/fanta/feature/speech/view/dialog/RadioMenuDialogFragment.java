/*
 * Shows a titleless, full-width dialog on a transparent background that lists radio menu items,
 * marks the selected name and shows the speaker as a title, and keeps that list current from the
 * event bus. newInstance stores everything in the arguments, and onCreate decodes them into
 * fields. onCreateView sets up the window, binds the views and subscribes to RadioMenuEvent;
 * onDestroyView drops that subscription.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.speech.model.RadioMenuItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.model.event.RadioMenuEvent;
import com.veltadex.fanta.feature.speech.view.adapter.RadioMenuAdapter;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class RadioMenuDialogFragment extends DialogFragment {
    /**
     * Starts from the arguments and is replaced in full by each RadioMenuEvent, together with
     * selectedName.
     */
    List<RadioMenuItem> menuItems;
    String selectedName;
    private String speakerName;
    private RecyclerView menuRecyclerView;
    RadioMenuAdapter menuAdapter;
    private Subscription menuEventSubscription;

    /**
     * The values are kept in the arguments, the items as a Gson JSON string, so a dialog the system
     * recreates gets them back; `onCreate` reads them into the fields that `bindViews` reads.
     */
    public static RadioMenuDialogFragment newInstance(List<RadioMenuItem> menuItems, String selectedName, String speakerName) {
        final RadioMenuDialogFragment fragment = new RadioMenuDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("menu_items", new Gson().toJson(menuItems));
        arguments.putString("selected_name", selectedName);
        arguments.putString("speaker_name", speakerName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // The TypeToken keeps the generic element type, so Gson builds RadioMenuItem objects
        // rather than untyped maps.
        menuItems = new Gson().fromJson(arguments.getString("menu_items"), new TypeToken<List<RadioMenuItem>>() {
        }.getType());
        selectedName = arguments.getString("selected_name");
        speakerName = arguments.getString("speaker_name");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(attributes);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_radio_menu_dialog, container);
        // bindViews runs before the subscription because the event handler writes to menuAdapter,
        // which bindViews creates.
        bindViews(view);

        // Each event replaces both the items and the selection and hands them to the adapter. The
        // error action keeps RxJava from throwing OnErrorNotImplementedException, though any error
        // still ends this subscription.
        menuEventSubscription = RxBus.observe(RadioMenuEvent.class)
                .subscribe(new Action1<RadioMenuEvent>() {
                    @Override
                    public void call(RadioMenuEvent radioMenuEvent) {
                        menuItems = radioMenuEvent.getMenuItems();
                        selectedName = radioMenuEvent.getSelectedName();
                        menuAdapter.setMenuData(menuItems, selectedName);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here stops events from reaching an adapter whose views are gone; the null
        // check and reset make a repeated call harmless.
        if (menuEventSubscription != null) {
            menuEventSubscription.unsubscribe();
            menuEventSubscription = null;
        }
        super.onDestroyView();
    }

    private void bindViews(View view) {
        menuRecyclerView = (RecyclerView) view.findViewById(R.id.radio_menu_recycler_view);
        menuAdapter = new RadioMenuAdapter();
        // The adapter gets the decoded items and selected name before it is attached, so the first
        // layout already shows the current selection.
        menuAdapter.setMenuItems(menuItems);
        menuAdapter.setSelectedName(selectedName);
        menuRecyclerView.setAdapter(menuAdapter);
        // The close area dismisses the dialog; the bus subscription is then released in
        // onDestroyView.
        view.findViewById(R.id.radio_menu_close_layout).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                getDialog().dismiss();
            }
        });
        TextView speechSpeakerTitle = (TextView) view.findViewById(R.id.speech_speaker_title);
        speechSpeakerTitle.setText(speakerName);
    }
}
