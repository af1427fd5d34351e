/*
 * Shows stored hadith, verse and news messages as a paged list mixed with native ads, and lets one
 * device compose or edit messages. A cursor loader queries the messages provider newest first, and
 * each finished load rebuilds HadithAdapter. The adapter copies messages from the cursor page by
 * page into its own row list and puts one ad row into each page. CursorScrollListener measures
 * finger-driven scrolling and asks the adapter for the next page when the list is scrolled down
 * with its last row in view. The compose dialog builds a Message and hands it to GoogleGCMService
 * with the SEND_MESSAGES action.
 */
package com.galvanor.ramazontaqvimi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.dao.ObjectCursorLoader;
import com.galvanor.ramazontaqvimi.dao.ObjectCursorWrapper;
import com.galvanor.ramazontaqvimi.dao.ProviderContract;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dao.models.Message;
import com.galvanor.ramazontaqvimi.dialogs.CustomDialog;
import com.galvanor.ramazontaqvimi.service.GoogleGCMService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SahifaOyatHadislar extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<ObjectCursorWrapper<Message>> {

    private String mTitle;
    private String mSubTitle;
    /**
     * Latest cursor delivered by the loader, or null after a reset; it is handed to each newly
     * built HadithAdapter.
     */
    private ObjectCursorWrapper<Message> mCursor;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    /**
     * Recreated on every load result; the scroll listener reaches it through this field, so it
     * checks for null before asking for more rows.
     */
    private HadithAdapter mHadithAdapter;
    private String mUserEmail;
    private UserInfosDatabase mSql;
    /**
     * Secure ANDROID_ID of this device, compared in chg() to decide whether the compose menu and
     * the edit buttons appear.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sahifa_oyat_hadislar);
        mSql = UserInfosDatabase.getInstance(this);
        mUserEmail = mSql.SozlamalarniOl().get("Foydalanuvchi").toString();
        mTitle = getString(R.string.OyatVaHadislar);
        getSupportActionBar().setTitle(mTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnScrollListener(new CursorScrollListener());
        // Read in onCreate so that chg() has a value when the options menu and the list rows are
        // built later.
        mId = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);
        // Starts or reconnects the message loader; its results arrive in onLoadFinished, which
        // builds the adapter, so the list stays empty until then.
        getSupportLoaderManager().initLoader(89, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only on the device chg() accepts; returning true either way still
        // lets the menu be shown.
        if (chg())
            getMenuInflater().inflate(R.menu.oyat_hadis, menu);
        return true;
    }

    // Composing and editing messages is only enabled on one specific device
    private boolean chg() {
        return mId.equals("b1a073a8831a2fe5");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue;
        // The send item opens an empty compose dialog; passing null makes the dialog create a new
        // message.
        if (item.getItemId() == R.id.action_send_hadith) {
            openMessageComposeDialog(null);
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;

    }

    /**
     * Builds a dialog holding a text field, a language spinner and two check boxes, given view ids
     * 0 to 3 so the OK handler can find them again. With a null message a new Message with a
     * random UUID is made; otherwise the given message object itself is changed, keeps its unique
     * id, and its text and language prefill the dialog.
     */
    private void openMessageComposeDialog(final Message message) {

        // Button order sets the index passed to buttonClick: 0 cancels and 1 confirms.
        String[] actions = new String[]{getString(R.string.BekorQil),getString(R.string.OK)};

        CustomDialog cd = new CustomDialog(this, actions, new CustomDialog.OnButtonClick() {

            @Override
            public void buttonClick(CustomDialog dialog, int iindex) {
                if (iindex == 0) {
                    dialog.dismiss();
                    return;
                }

                EditText rivoyatText = (EditText) dialog.findViewById(0);
                String rivoyat = rivoyatText.getText().toString();

                Spinner spinner = (Spinner) dialog.findViewById(1);

                CheckBox isUpdateMessage = (CheckBox) dialog.findViewById(2);
                CheckBox isToAllMessage = (CheckBox) dialog.findViewById(3);

                // Empty text returns without dismissing, so the dialog stays open for more input.
                if (rivoyat.isEmpty()) {
                    return;
                }

                Message m = message;

                if (m == null)
                    m = new Message();

                m.setMessage(rivoyat);
                if (message != null)
                    m.setUniqueId(message.getUniqueId());
                else
                    m.setUniqueId(UUID.randomUUID().toString());

                m.setMessageDirection(Message.MESSAGE_TYPE_OUTGOING);

                // Update takes priority over to-all when both boxes are ticked; with neither
                // ticked the message is a rivoyat.
                if (isUpdateMessage.isChecked())
                    m.setMessageType(Message.MESSAGE_TYPE_UPDATE);
                else if (isToAllMessage.isChecked())
                    m.setMessageType(Message.MESSAGE_TYPE_MESSAGETOALL);
                else
                    m.setMessageType(Message.MESSAGE_TYPE_RIVOYAT);

                m.setEmail("Hadis, oyat, yangiliklar");
                m.setDeviceId("UNKNOWN");
                m.setRecipientDeviceId("UNKNOWN");
                m.setRecipientEmail("UNKNNOWN");

                // The language is the spinner's selected display string, the same string the edit
                // path looks up with getPosition.
                m.setLanguage(spinner.getSelectedItem().toString());

                m.setSent(false);
                m.setVersion(Message.MESSAGE_VERSION);

                // The outbox dirty flag is raised before the send service is started and cleared
                // right after startService returns.
                MyApp.setMessageOutboxIsDirty(true);

                ArrayList<Message> messageList = new ArrayList<>();
                messageList.add(m);

                // The new or edited message goes to GoogleGCMService as a one-element list under
                // the messages extra, with SEND_MESSAGES as the action.
                Intent messageSenderIntent = new Intent(SahifaOyatHadislar.this, GoogleGCMService.class);
                messageSenderIntent.setAction("SEND_MESSAGES");
                messageSenderIntent.putExtra("messages", messageList);
                startService(messageSenderIntent);

                MyApp.setMessageOutboxIsDirty(false);

                dialog.dismiss();
            }
        });

        cd.setTitle(getString(R.string.HadisVaOyatlar));

        EditText rivoyatText = new EditText(this);
        // The ids 0 to 3 set on these views must match the findViewById calls in the OK handler
        // above.
        rivoyatText.setId(0);
        rivoyatText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
        cd.addCustomView(rivoyatText);

        Spinner spinner = new Spinner(this);
        spinner.setId(1);
        spinner.setAdapter(new ArrayAdapter<>(this, R.layout.custom_spinner, getResources().getStringArray(R.array.Tillar)));
        cd.addCustomView(spinner);

        CheckBox isUpdateMessage = new CheckBox(this);
        isUpdateMessage.setId(2);
        isUpdateMessage.setText("Yangilik");
        cd.addCustomView(isUpdateMessage);

        CheckBox isToAllMessage = new CheckBox(this);
        isToAllMessage.setId(3);
        isToAllMessage.setText("Hammaga");
        cd.addCustomView(isToAllMessage);

        if (message != null) {
            rivoyatText.setText(message.getMessage());

            @SuppressWarnings("unchecked")
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
            // Selects the saved language by looking its string up in the spinner's own adapter.
            spinner.setSelection(adapter.getPosition(message.getLanguage()));
        }

        cd.show();
    }

    private void loadItemsFromInternet() {

    }

    /**
     * A fresh adapter is built for each cursor, so paging and ad rows restart from the first page
     * whenever the loader delivers new data.
     */
    private void loadItems() {
        mHadithAdapter = new HadithAdapter(this, mCursor);
        mListView.setAdapter(mHadithAdapter);
    }

    @Override
    public Loader<ObjectCursorWrapper<Message>> onCreateLoader(int id, Bundle args) {
        // No projection or selection, so every stored message is loaded, sorted newest first by
        // message time; the loader id is not checked.
        ObjectCursorLoader<Message> messageLoader = new ObjectCursorLoader<>(this, ProviderContract.Messages.CONTENT_URI, null, null, null, "MESSAGES_MESSAGE_TIME DESC", Message.class);
        return messageLoader;
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursorWrapper<Message>> messageLoader, ObjectCursorWrapper<Message> data) {
        mCursor = data;
        loadItems();
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursorWrapper<Message>> messageLoader) {
        // With a null cursor the rebuilt adapter has no rows, so the list is cleared rather than
        // left on the old cursor.
        mCursor = null;
        loadItems();
    }

    /**
     * Tracks how far the list has moved since a touch scroll began, by comparing the first visible
     * child's edges between onScroll calls. Negative movement means the content moved up, that is,
     * the user scrolled down the list.
     */
    private class CursorScrollListener implements AbsListView.OnScrollListener {

        private int mFirstVisibleItem;
        private boolean mListScrollStarted;
        private int mTotalScrollDistance;
        private int mFirstVisibleTop;
        private int mFirstVisibleBottom;
        private int mFirstVisibleHeight;

        public CursorScrollListener() {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // An empty list has no child at index 0, so there is nothing to measure.
            if (view.getCount() == 0)
                return;

            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // Idle stops measuring; a fling that follows a touch scroll keeps measuring,
                    // since the flag is only cleared here.
                    mListScrollStarted = false;
                    break;

                case SCROLL_STATE_TOUCH_SCROLL:
                    // Records the first visible row's index and edges as the baseline for onScroll
                    // and resets the distance.
                    View v = view.getChildAt(0);
                    mFirstVisibleItem = view.getFirstVisiblePosition();
                    mFirstVisibleTop = v.getTop();
                    mFirstVisibleBottom = v.getBottom();
                    mFirstVisibleHeight = v.getHeight();
                    mListScrollStarted = true;
                    mTotalScrollDistance = 0;
                    break;

                case SCROLL_STATE_FLING:
                    break;

                default:
                    break;
            }
        }

        public int getTotalScrollDistance() {
            return mTotalScrollDistance;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Nothing is measured until a touch scroll has recorded a baseline, and an empty list
            // has no child to read.
            if (totalItemCount == 0 || !mListScrollStarted)
                return;
            View v = view.getChildAt(0);
            int top = v.getTop();
            int bottom = v.getBottom();
            int height = v.getHeight();
            int movePosition = 0;

            // When the first visible index grows, the old first row has left the top; its old top
            // plus its height gives where the new first row's top was. Example: old top -40 and
            // height 100 give 60; a new top of 50 makes movePosition -10.
            if (firstVisibleItem > mFirstVisibleItem) {
                mFirstVisibleTop += mFirstVisibleHeight;
                movePosition = top - mFirstVisibleTop;
            } else if (firstVisibleItem < mFirstVisibleItem) {
                mFirstVisibleBottom -= mFirstVisibleHeight;
                movePosition = bottom - mFirstVisibleBottom;
            } else if (firstVisibleItem == mFirstVisibleItem) {
                // With the same first row, the shift is just the change of its bottom edge.
                movePosition = bottom - mFirstVisibleBottom;

            }

            mTotalScrollDistance += movePosition;

            // The current edges become the baseline for the next onScroll call.
            mFirstVisibleTop = top;
            mFirstVisibleBottom = bottom;
            mFirstVisibleHeight = height;
            mFirstVisibleItem = firstVisibleItem;

            // lastItem equals totalItemCount only when the final row is on screen.
            int lastItem = firstVisibleItem + visibleItemCount;

            // Scrolling down past the last item loads the next page
            if (movePosition < 0 && lastItem == totalItemCount) {
                // The adapter does not exist yet if no load has finished.
                if (mHadithAdapter != null) {
                    mHadithAdapter.loadMore();
                }
            }

        }

    }

    private enum ModelType {
        MESSAGE,
        AD
    }

    /**
     * One list row: for MESSAGE rows message is set, for AD rows adView holds the inflated ad
     * container.
     */
    private class ListModel {
        private ModelType modelType;
        private View adView;
        private Message message;
    }

    /**
     * Serves rows from its own mMessageList rather than from ArrayAdapter storage; getCount and
     * getView read only that list. Messages are copied from the cursor in pages, and each page
     * adds one ad row.
     */
    private class HadithAdapter extends ArrayAdapter<Message> {
        private ObjectCursorWrapper<Message> mCursor;
        /**
         * Each tag pattern is paired in getView with the scheme of the same name below.
         */
        private final Pattern sozlashPattern = Pattern.compile("#sozlash");
        private final Pattern rozaPattern = Pattern.compile("#roza");
        private final Pattern amallarPattern = Pattern.compile("#buzadigan_amallar");
        private final Pattern joylarPattern = Pattern.compile("#joylar");
        private final Pattern kalendarPattern = Pattern.compile("#kalendar");
        private final Pattern haqidaPattern = Pattern.compile("#haqida");
        private final Pattern asosiyPattern = Pattern.compile("#asosiy");
        private final Pattern oyatHadislarPattern = Pattern.compile("#oyathadislar");
        /**
         * "\\" is one backslash. Because mFilter returns the whole match, "#roza" links to
         * com.galvanor.roza:\#roza.
         */
        private final String schemeAsosiy = "com.galvanor.asosiy:\\";
        private final String schemeSozlash = "com.galvanor.sozlash:\\";
        private final String schemeRoza = "com.galvanor.roza:\\";
        private final String schemeBuzadiganAmallar = "com.galvanor.buzadigan_amallar:\\";
        private final String schemeJoylar = "com.galvanor.joylar:\\";
        private final String schemeKalendar = "com.galvanor.kalendar:\\";
        private final String schemeHaqida = "com.galvanor.haqida:\\";
        private final String schemeOyatHadislar = "com.galvanor.oyathadislar:\\";
        private SharedPreferences mPrefs;
        /**
         * Sizes count the messages taken from the cursor, not the ad rows. Example: the first page
         * has 8 messages plus 1 ad, giving 9 rows. The next target of 16 then adds 8 messages.
         */
        private int pageSize = 8;
        /**
         * Number of cursor rows that should be in the list; loadNextItems reads until the cursor
         * position reaches it.
         */
        private int currentSize = 0;
        /**
         * Rows in display order, message and ad models mixed; its size is the row count.
         */
        private List<ListModel> mMessageList = new ArrayList<>();
        private final Linkify.TransformFilter mFilter =
                new Linkify.TransformFilter() {
                    public final String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };

        public HadithAdapter(Context context, ObjectCursorWrapper<Message> cursor) {
            super(context, R.layout.layout_aya_hadith_item);
            mCursor = cursor;
            // Starts at one page, then fixCurrentSize clamps it to the cursor's row count.
            // Example: a cursor of 5 messages gives currentSize 5, so all five load along with one
            // ad.
            currentSize = pageSize;
            mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            fixCurrentSize();
            // moveToFirst fails on an empty cursor, so an empty result adds no rows and no ad.
            if(mCursor != null)
                if(mCursor.moveToFirst())
                    loadNextItems();
        }

        /**
         * Continues from the cursor's current position, which persists between calls, and stops
         * once it reaches currentSize or the cursor runs out. Example: with currentSize 8 the
         * first call reads positions 0 to 7 and leaves the cursor at 8. The cursor must be
         * non-null and already positioned.
         */
        public void loadNextItems() {
            // start is the row count before this page and is used below to place the ad.
            final int start = mMessageList.size();
            while (mCursor.getPosition() < currentSize) {
                ListModel m = new ListModel();
                m.modelType = ModelType.MESSAGE;
                m.message = mCursor.getModel();
                mMessageList.add(m);
                // On the last cursor row moveToNext returns false, ending the page early when
                // fewer rows remain than currentSize asks for.
                if (!mCursor.moveToNext())
                    break;
            }

            // Every call builds one ad row: the inflated container wraps a 320 by 132 native ad
            // view centred horizontally.
            final LinearLayout view = (LinearLayout)SahifaOyatHadislar.this.getLayoutInflater().inflate(R.layout.layout_native_ad, null);
            NativeExpressAdView mAdView = new NativeExpressAdView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            mAdView.setLayoutParams(layoutParams);
            AdSize adSize = new AdSize(320, 132);
            mAdView.setAdSize(adSize);
            // The ad unit comes from default preferences under UNIT_ID_NATIVE, with a built-in
            // fallback.
            mAdView.setAdUnitId(mPrefs.getString("UNIT_ID_NATIVE", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            view.addView(mAdView);
            MyApp myApp = ((MyApp)SahifaOyatHadislar.this.getApplication());
            myApp.setAdLocation();
            myApp.loadAd(mAdView);
            final ListModel m = new ListModel();
            m.modelType = ModelType.AD;
            m.adView = view;

            // If the ad fails, its row is removed by identity through the captured m and the list
            // is redrawn, so no empty gap remains.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    mMessageList.remove(m);
                    notifyDataSetChanged();
                }

            });

            // The ad goes right after the first message of the new page. Example: the first page
            // has start 0 and puts it at index 1; the second page starts at 9 rows and puts it at
            // index 10. If no message was added, min clamps the index to the list end.
            int pos = Math.min(start + 1, mMessageList.size());
            mMessageList.add(pos, m);
        }

        /**
         * Grows the target by one page, clamped to the cursor size; rows and an ad are added only
         * if the target changed. Example: with 20 messages the targets go 8, 16, 20, and later
         * calls change nothing, so no extra ad rows pile up at the end. With a null cursor the
         * target stays 0.
         */
        public void loadMore() {
            int oldSize = currentSize;
            currentSize += pageSize;
            fixCurrentSize();

            if (oldSize != currentSize) {
                loadNextItems();
                notifyDataSetChanged();
            }
        }

        public void fixCurrentSize() {
            // A null cursor counts as zero rows, so the target becomes 0.
            currentSize = Math.min(currentSize, (mCursor == null) ? 0 : mCursor.getCount());
        }

        @Override
        public int getCount() {
            return mMessageList.size();
        }

        /**
         * Message rows are inflated anew on every call without reusing convertView; ad rows return
         * the same stored container each time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ListModel m = mMessageList.get(position);

            View result;
            if (m.modelType == ModelType.MESSAGE) {
                final Message message = m.message;
                final View quoteView = getLayoutInflater().inflate(R.layout.layout_aya_hadith_item, parent, false);
                TextView mMessageContentTextView = (TextView) quoteView.findViewById(R.id.content_text);
                ImageButton toggleDetailsButton = (ImageButton) quoteView.findViewById(R.id.collapsable_view);
                ImageButton shareButton = (ImageButton) quoteView.findViewById(R.id.share);
                // The message rides on the button's tag, so the click handler reads it back from
                // the clicked view.
                shareButton.setTag(message);
                shareButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = (Message) v.getTag();
                        UmumiyFunksiyalar.shareWithFriends(getContext(), msg.getMessage());
                    }

                });
                ImageButton editButton = (ImageButton) quoteView.findViewById(R.id.edit);
                // Edit is shown only on the device chg() accepts; it opens the compose dialog
                // prefilled with this message.
                editButton.setVisibility((chg()) ? View.VISIBLE:View.GONE);
                editButton.setTag(message);
                editButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = (Message) v.getTag();
                        openMessageComposeDialog(msg);
                    }

                });
                mMessageContentTextView.setText(message.getMessage());
                // The mask form runs first because it replaces existing URL spans on the text; the
                // pattern calls after it only add spans, so the tag links survive.
                Linkify.addLinks(mMessageContentTextView, Linkify.ALL);
                Linkify.addLinks(mMessageContentTextView, sozlashPattern, schemeSozlash, null, mFilter);
                Linkify.addLinks(mMessageContentTextView, rozaPattern, schemeRoza, null, mFilter);
                Linkify.addLinks(mMessageContentTextView, haqidaPattern, schemeHaqida, null, mFilter);
                Linkify.addLinks(mMessageContentTextView, amallarPattern, schemeBuzadiganAmallar, null, mFilter);
                Linkify.addLinks(mMessageContentTextView, joylarPattern, schemeJoylar, null, mFilter);
                Linkify.addLinks(mMessageContentTextView, kalendarPattern, schemeKalendar, null, mFilter);
                Linkify.addLinks(mMessageContentTextView, asosiyPattern, schemeAsosiy, null, mFilter);
                Linkify.addLinks(mMessageContentTextView, oyatHadislarPattern, schemeOyatHadislar, null, mFilter);

                result = quoteView;
            } else result = m.adView;

            return result;
        }
    }
}
