/*
 * Builds a dialog whose content comes from its own layout instead of AlertDialog's built-in views.
 * Values given before the window is created are stored in fields and copied into the views by init
 * during onCreate; after that, setTitle and setMessage write straight to the views. Each button is
 * tagged with its index, and a shared click listener turns the tag back into that index for
 * OnButtonClick. Custom views are taken out of their table on dismiss and added back in onStart,
 * so the same dialog can be shown again.
 */
package com.galvanor.ramazontaqvimi.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with its own layout: title, optional message, progress bar, list, custom views and a row
 * of equal-width buttons. Title and message can be set at any time, but the adapter, progress bar
 * flag and custom views are read at creation, so set them before show.
 */
public class CustomDialog extends AlertDialog implements DialogInterface.OnDismissListener {
    /**
     * Button labels in display order; null builds no buttons, and an index here is the position
     * passed to buttonClick.
     */
    private String[] buttons;
    private Context context;
    private OnButtonClick onButtonClick;
    private CharSequence mMessage;
    private CharSequence mTitle;
    private TextView title;
    private TextView message;
    private LinearLayout buttonsParent;
    private View.OnClickListener onClickListener;
    /**
     * Kept across dismiss; a View can have only one parent, so these are removed from the table
     * before being added again.
     */
    private List<View> viewList = new ArrayList<>();
    private TableLayout customViewsLayout;
    private ProgressBar progressBar;
    private boolean withProgressBar;

    private ListAdapter listAdapter;
    private ListView listView;


    public CustomDialog(Context context, String[] buttons, OnButtonClick onButtonClick) {
        super(context);
        this.context = context;
        this.buttons = buttons;
        this.onButtonClick = onButtonClick;
    }

    @Override
    public void setTitle(CharSequence message) {
        // Before onCreate the view field is still null, so the text is stored for init to apply.
        if (title != null) {
            title.setText(message);
        } else {
            this.mTitle = message;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (this.message != null) {
            this.message.setText(message);
            this.message.setVisibility(View.VISIBLE);
        } else {
            this.mMessage = message;
        }
    }

    public void addCustomView(View view) {
        viewList.add(view);
    }

    /**
     * Called by list item clicks without a null check, so pass a listener whenever the adapter is
     * non-null.
     */
    private DialogInterface.OnClickListener listOnClickListener;

    public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener onClickListener) {
        this.listAdapter = adapter;
        this.listOnClickListener = onClickListener;
    }

    public void setWithProgressBar(boolean with) {
        withProgressBar = with;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView; it drops the platform title in favour of the
        // layout's.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Transparent window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Allow the soft keyboard for input views inside the dialog
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.custom_dialog);
        title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
        message = (TextView) findViewById(R.id.message);
        message.setText(mMessage);
        // A message first set after creation is shown by setMessage.
        message.setVisibility(mMessage!=null? View.VISIBLE: View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(withProgressBar? View.VISIBLE: View.GONE);
        buttonsParent = (LinearLayout) findViewById(R.id.buttons_layout);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer index from initButtons; e.g. tag 2 becomes "2" and parses
                // back to 2.
                if(onButtonClick!=null)
                    onButtonClick.buttonClick(CustomDialog.this,Integer.parseInt(v.getTag().toString()));
            }
        };
        customViewsLayout = (TableLayout) findViewById(R.id.custom_views_layout);
        listView = (ListView) findViewById(R.id.list);
        // With no adapter the list is hidden and takes no space.
        listView.setVisibility(listAdapter == null ? View.GONE : View.VISIBLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listOnClickListener.onClick(CustomDialog.this, i);
            }
        });
        initButtons();
        initViews();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    private void initViews(){
        // Columns 0 to 3 stretch so table rows among the custom views share any spare width.
        customViewsLayout.setColumnStretchable(0,true);
        customViewsLayout.setColumnStretchable(1,true);
        customViewsLayout.setColumnStretchable(2,true);
        customViewsLayout.setColumnStretchable(3,true);
        for (View view:viewList){
            customViewsLayout.addView(view);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        buttonsParent.requestLayout();
        // dismiss took the custom views out, so a dialog shown again puts them back.
        if (customViewsLayout.getChildCount() == 0)
            initViews();
    }


    private void initButtons(){
        if(buttons!=null){
            final int btnCount = buttons.length;
            // Weight sum equals the button count and each button has weight 1 and width 0, so with
            // 3 buttons each gets a third of the width left after the two 1 dp dividers.
            buttonsParent.setWeightSum(btnCount);
            // TableLayout.LayoutParams extends LinearLayout's, so the weight applies inside this
            // LinearLayout.
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
            lp.setMargins(0, 0, 0, 0);
            // One dp in pixels, truncated by the cast: 2 px at density 2.0, 1 px at density 1.5.
            int leftRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(leftRightMargin, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0, 0, 0, 0);
            for (int cur =0 ;cur< btnCount; cur++){
                Button button = new Button(context);
                button.setTag(cur);
                button.setBackgroundColor(0);
                button.setText(buttons[cur]);
                button.setLayoutParams(lp);
                button.setOnClickListener(onClickListener);
                buttonsParent.addView(button);
                // Dividers go only between buttons: n buttons get n − 1 black separators.
                if(cur!=btnCount-1) {
                    View view = new View(context);
                    view.setLayoutParams(lp2);
                    view.setBackgroundColor(context.getResources().getColor(R.color.black));
                    buttonsParent.addView(view);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void dismiss() {
        // Frees the custom views from this table so onStart can add them again on the next show.
        customViewsLayout.removeAllViews();
        super.dismiss();
    }

    /**
     * Receives the dialog and the zero-based index of the clicked button in the labels array.
     */
    public static abstract class OnButtonClick {
        public abstract void buttonClick(CustomDialog dialog, int position);
    }
}
