/*
 * Runs the screen inside one graveyard: six grave buttons start "unearth" tasks, the tombstone
 * button opens the ownership screen, and there are help, exit and chat controls. The graveyard
 * comes from the static setGraveyard and must be set before any button is used, because digging,
 * chatting and the tombstone all read its id. onResume starts the chat refresh in the shared
 * RefreshEventService, while onPause, onStop and onDestroy stop it, each time first handing the
 * service the current graveyard and fragment. setGraveyardOutputText, getTxtChatOutput and
 * setEtxtChatInput expose the chat views to objects that are given this fragment, such as the
 * worker started on send.
 */
package de.melsatro.necromancy.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.melsatro.necromancy.DatabaseWorker.GraveyardWorker;
import de.melsatro.necromancy.Map.Places.Graveyard;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;
import de.melsatro.necromancy.Service.RefreshEventService;

public class GraveyardFragment extends Fragment {

    Button btnHelp;
    Button btnGraveyardExit;

    // graves
    Button btnGraveyardGrave1;
    Button btnGraveyardGrave2;
    Button btnGraveyardGrave3;
    Button btnGraveyardGrave4;
    Button btnGraveyardGrave5;
    Button btnGraveyardGrave6;
    Button btnTombstone;

    TextView txtChatOutput;
    EditText etxtChatInput;
    Button btnSend;

    /**
     * Both fields are static and shared by every instance: graveyard is set from outside, and
     * graveyardFragment is the latest instance whose view was created, which the listeners and the
     * refresh service receive.
     */
    static Graveyard graveyard;
    static GraveyardFragment graveyardFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graveyard, container, false);

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start chat loop
        doChatRefresh(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping in onPause, onStop and onDestroy ends the refresh whichever of these callbacks
        // runs, and a later onResume starts it again.
        doChatRefresh(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        doChatRefresh(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        doChatRefresh(false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listeners and doChatRefresh both read this static field, so it is assigned before
        // any of them can run.
        graveyardFragment = this;

        Necromancy.setBackFragment(this);

        Necromancy.setButtonsInvisible(true);

        UserChar.setVisible(false);

        btnGraveyardGrave1 = view.findViewById(R.id.btnGraveyardGrave1);
        btnGraveyardGrave2 = view.findViewById(R.id.btnGraveyardGrave2);
        btnGraveyardGrave3 = view.findViewById(R.id.btnGraveyardGrave3);
        btnGraveyardGrave4 = view.findViewById(R.id.btnGraveyardGrave4);
        btnGraveyardGrave5 = view.findViewById(R.id.btnGraveyardGrave5);
        btnGraveyardGrave6 = view.findViewById(R.id.btnGraveyardGrave6);
        btnTombstone = view.findViewById(R.id.btnGraveyardTombstoneSmall);

        // chat
        txtChatOutput = view.findViewById(R.id.txtChatOutput);
        // ScrollingMovementMethod lets the TextView scroll its own text when the chat is taller
        // than the view.
        txtChatOutput.setMovementMethod(new ScrollingMovementMethod());

        etxtChatInput = view.findViewById(R.id.etxtChatInput);

        btnSend = view.findViewById(R.id.btnGraveyardSend);
        btnHelp = view.findViewById(R.id.btnGraveyardHelp);
        btnGraveyardExit = view.findViewById(R.id.btnGraveyardExit);

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpFragment helpFragment = new HelpFragment("graveyard");
                Necromancy.startFragment(helpFragment, graveyardFragment);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is skipped, but whitespace-only text such as " " is still sent.
                if (!etxtChatInput.getText().toString().equals("")) {
                    Necromancy.hideKeyboard(getActivity());

                    GraveyardWorker graveyardWorker = new GraveyardWorker(getActivity());
                    graveyardWorker.setMemory(etxtChatInput.getText().toString());
                    graveyardWorker.setGraveyardFragment(graveyardFragment);
                    // The message is passed both to setMemory and as the last execute argument;
                    // the order is action, user id, graveyard id, text.
                    graveyardWorker.execute("addchat", String.valueOf(UserChar.getId()), String.valueOf(graveyard.getId()), etxtChatInput.getText().toString());

                    // The field is cleared only after the text has been handed to the worker, so
                    // the message sent is unaffected.
                    etxtChatInput.setText("");
                }
            }
        });

        etxtChatInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean change = false;
                // Both key-down and key-up of Enter or D-pad center are consumed, so no newline
                // reaches the field, but only key-up triggers the send, so one press sends one
                // message.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    change = true;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ;
                    } else if (event.getAction() == event.ACTION_UP) {
                        btnSend.performClick();
                    }

                }
                return change;
            }
        });



        btnTombstone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraveyardTombstoneFragment graveyardTombstoneFragment = new GraveyardTombstoneFragment();
                // The graveyard is set on the tombstone class before it starts, because its
                // onViewCreated reads the graveyard id at once.
                GraveyardTombstoneFragment.setGraveyard(graveyard);
                Necromancy.startFragment(graveyardTombstoneFragment, graveyardFragment);
            }
        });


        /*
         * GRAVES
         */
        btnGraveyardGrave1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unearth("fresh");
            }
        });
        btnGraveyardGrave2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unearth("fresh");
            }
        });
        btnGraveyardGrave3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unearth("old");
            }
        });
        btnGraveyardGrave4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unearth("old");
            }
        });
        btnGraveyardGrave5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unearth("old");
            }
        });
        btnGraveyardGrave6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unearth("old");
            }
        });


        /*
         * EXIT
         */

        btnGraveyardExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Necromancy.startFragment(MapFragment.getMapFragment());
            }
        });




    }

    /**
     * Shows a starting toast, then runs the task with the arguments in the order action, grave
     * type, user id, graveyard id; the worker gets the application context from Necromancy rather
     * than the activity.
     */
    private void unearth(final String type) {
        Toast.makeText(getActivity(), getResources().getString(R.string.graveyard_begin_dig), Toast.LENGTH_SHORT).show();

        GraveyardWorker graveyardWorker = new GraveyardWorker(Necromancy.getContext());
        graveyardWorker.execute("unearth", type, String.valueOf(UserChar.getId()), String.valueOf(graveyard.getId()));

    }


    public static void setGraveyard(Graveyard graveyard) {
        GraveyardFragment.graveyard = graveyard;
    }

    public void setGraveyardOutputText(String output) {
        // The movement method is set again before each update, so the output stays scrollable.
        txtChatOutput.setMovementMethod(new ScrollingMovementMethod());
        txtChatOutput.setText(output);
    }

    public TextView getTxtChatOutput() {
        return txtChatOutput;
    }

    public void setEtxtChatInput(String output) {
        etxtChatInput.setText(output);
    }

    /**
     * The service's graveyard and fragment are refreshed even when stopping, so it always holds
     * the values from the latest lifecycle callback.
     */
    private void doChatRefresh(boolean go) {
        RefreshEventService.getRefreshEventService().setGraveyard(graveyard);
        RefreshEventService.getRefreshEventService().setGraveyardFragment(graveyardFragment);
        if (go)
            RefreshEventService.getRefreshEventService().startChatRefresh();
        else
            RefreshEventService.getRefreshEventService().stopChatRefresh();
    }

    public static Graveyard getGraveyard() {
        return graveyard;
    }
}
