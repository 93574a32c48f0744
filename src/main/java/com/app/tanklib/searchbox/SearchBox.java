/*
 * Builds a search overlay in code: a horizontal bar (back text, single-line field, spinner, clear
 * icon, microphone) above a ListView showing the SearchAdapter's rows, and it starts hidden. Each
 * change of the text goes to afterTextChanged, which toggles the clear icon, calls the adapter's
 * filter and then the listener's onSearchTermChanged. The search key or a recognised phrase goes
 * through search() to onSearch. The searchOpen flag, not the view's visibility, decides whether
 * back closes the search or reaches the MenuListener. The speech recogniser is created on the
 * first microphone tap and destroyed when the view leaves its window.
 */
package com.app.tanklib.searchbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;

import java.util.ArrayList;

/**
 * A search bar laid over a screen: closed it is hidden; opened (revealFromMenuItem) it shows a
 * back button, the search field, a spinner, a clear button, a microphone when speech recognition
 * is enabled and available, and the result list of its SearchAdapter. Typing filters the adapter;
 * the keyboard's search key (or a recognised phrase) runs the search.
 */
public class SearchBox extends LinearLayout {

    /** Told about a tap on the back button while the search is closed. */
    public interface MenuListener {
        void onMenuClick();
    }

    /**
     * Callbacks of the search: onSearchOpened from openSearch, onSearchClosed from closeSearch,
     * onSearchTermChanged after every change of the field's text including programmatic clears,
     * onSearch with a non-blank term, and onSearchCleared after the clear button.
     */
    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged();

        void onSearch(String searchTerm);

        void onSearchCleared();
    }

    private final EditText searchText;
    private final ProgressBar progressBar;
    private final ImageView clearView;
    private final ImageView micView;
    private final ListView resultList;
    private MenuListener menuListener;
    private SearchListener searchListener;
    private SearchAdapter searchAdapter;
    private SpeechRecognizer speechRecognizer;
    /**
     * True between openSearch and closeSearch or hideCircularly; kept apart from visibility, since
     * closing through the back button leaves the box shown.
     */
    private boolean searchOpen;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A 48dp bar height, e.g. 144 px on a screen of density 3.0 (48 * 3 + 0.5, truncated).
        int barHeight = DensityUtil.dip2px(context, 48);
        int padding = DensityUtil.dip2px(context, 10);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);

        TextView backView = new TextView(context);
        backView.setText("返回");
        backView.setTextColor(0xff333333);
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(padding, 0, padding, 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While open, a tap closes the search but the box stays visible; once closed, the
                // next tap goes to the MenuListener, if one is set.
                if (searchOpen) {
                    toggleSearch();
                } else if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });
        bar.addView(backView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));

        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setHint("搜索");
        searchText.setBackgroundColor(Color.TRANSPARENT);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears only while there is text, so an empty field never offers
                // it.
                clearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (searchAdapter != null) {
                    // Runs on every change, including setText("") from the clear button and
                    // closeSearch, so the adapter gets filter("") before those paths go on.
                    searchAdapter.filter(s.toString());
                }
                if (searchListener != null) {
                    searchListener.onSearchTermChanged();
                }
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter may arrive with another actionId; only its key-down counts, so
                // one press does not search twice on down and up.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    search();
                    // Consumes the action so the editor does not also apply its default handling.
                    return true;
                }
                return false;
            }
        });
        // Width 0 with weight 1 gives the field all the width left after the fixed-size views.
        bar.addView(searchText, new LayoutParams(0, barHeight, 1f));

        progressBar = new ProgressBar(context);
        int progressSize = DensityUtil.dip2px(context, 20);
        progressBar.setVisibility(GONE);
        bar.addView(progressBar, new LayoutParams(progressSize, progressSize));

        clearView = new ImageView(context);
        clearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearView.setPadding(padding, 0, padding, 0);
        clearView.setVisibility(GONE);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This setText fires afterTextChanged first, which hides this icon and calls
                // filter(""), before filterReset and onSearchCleared run.
                searchText.setText("");
                if (searchAdapter != null) {
                    searchAdapter.filterReset();
                }
                if (searchListener != null) {
                    searchListener.onSearchCleared();
                }
            }
        });
        bar.addView(clearView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));

        micView = new ImageView(context);
        micView.setImageResource(android.R.drawable.ic_btn_speak_now);
        micView.setPadding(padding, 0, padding, 0);
        micView.setVisibility(GONE);
        micView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listen();
            }
        });
        bar.addView(micView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        resultList = new ListView(context);
        resultList.setBackgroundColor(Color.WHITE);
        addView(resultList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Closed until revealed.
        setVisibility(GONE);
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /** The adapter of the result list. */
    public void setSearchAdapter(SearchAdapter adapter) {
        // The same adapter fills the list and receives the filter and filterReset calls from the
        // text watcher and the clear button.
        searchAdapter = adapter;
        resultList.setAdapter(adapter);
    }

    /** Offers the microphone when the device can recognise speech. */
    public void enableVoiceRecognition(Activity activity) {
        // Without an available recogniser the microphone stays GONE, and listen() is reached only
        // through its tap.
        if (SpeechRecognizer.isRecognitionAvailable(activity)) {
            micView.setVisibility(VISIBLE);
        }
    }

    /** Shows the box over the screen (its title bar holds the menu item) and opens the search. */
    public void revealFromMenuItem(int id, Activity activity) {
        setVisibility(VISIBLE);
        // Skips openSearch when already open, so onSearchOpened is not reported twice.
        if (!searchOpen) {
            openSearch();
        }
    }

    /** Hides the box again; the search is closed without telling the listener. */
    public void hideCircularly(Activity activity) {
        // Resets searchOpen directly instead of through closeSearch, so the text stays and no
        // onSearchClosed is sent.
        hideInput();
        searchOpen = false;
        setVisibility(GONE);
    }

    /** Opens a closed search, closes an open one (the listener hears onSearchClosed). */
    public void toggleSearch() {
        if (searchOpen) {
            closeSearch();
        } else {
            // Showing the box here lets toggleSearch open a search that was hidden by
            // hideCircularly or never revealed.
            setVisibility(VISIBLE);
            openSearch();
        }
    }

    public boolean searchOpen() {
        return searchOpen;
    }

    public String getSearchText() {
        return searchText.getText().toString();
    }

    /** Shows the spinner while a search runs. */
    public void showLoading(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    /** Hides the soft keyboard. */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    private void openSearch() {
        searchOpen = true;
        // Focus comes first because the input method shows the keyboard for the focused field;
        // SHOW_IMPLICIT makes it a soft request the system may decline.
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
        }
        if (searchListener != null) {
            searchListener.onSearchOpened();
        }
    }

    private void closeSearch() {
        searchOpen = false;
        // Clearing the text runs the text watcher, so filter("") and onSearchTermChanged reach
        // their receivers before onSearchClosed.
        searchText.setText("");
        hideInput();
        if (searchListener != null) {
            searchListener.onSearchClosed();
        }
    }

    private void search() {
        String term = getSearchText();
        // A term of only spaces, e.g. "   ", is ignored and the keyboard stays up; otherwise the
        // untrimmed text is passed to onSearch.
        if (term.trim().length() == 0) {
            return;
        }
        hideInput();
        if (searchListener != null) {
            searchListener.onSearch(term);
        }
    }

    private void listen() {
        // Built once and reused by later taps until onDetachedFromWindow destroys it and clears
        // the field, after which the next tap builds a new one.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onResults(Bundle results) {
                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    // Phrases come ranked best first; only the top one is used, and a missing or
                    // empty list leaves the field as it is.
                    if (matches != null && !matches.isEmpty()) {
                        searchText.setText(matches.get(0));
                        // Puts the cursor after the inserted phrase; setText has already filtered
                        // the adapter through the text watcher.
                        searchText.setSelection(searchText.length());
                        search();
                    }
                }

                @Override
                public void onReadyForSpeech(Bundle params) {
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onError(int error) {
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition is asked for in the zh-CN language tag, whatever the device locale.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        speechRecognizer.startListening(intent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (speechRecognizer != null) {
            // Releases the recogniser when the view leaves its window; nulling the field makes the
            // next listen() build a fresh one.
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }
}
