/*
 * Shows a custom, non-cancelable alert dialog built from an AlertParams object, using one shared
 * fragment instance for every alert. AlertParams.display() stores the params on that instance and
 * shows it through the activity's support FragmentManager. onViewCreated then binds the inflated
 * views and applies each set field: texts, colours, icon, typefaces, button alignment, click
 * listeners and an optional timed auto-dismiss. Part of the params is written to the saved-state
 * bundle and read back in onCreate when the fragment is rebuilt without them.
 */
package com.lornelix.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelix.R;

/**
 * Alert Dialog fragment to show enhanced appearance of material dialog
 */

public class AlertDialogFragment extends DialogFragment {
    /**
     * Created once when the class loads, and getInstance() always returns it, so every
     * AlertParams.display() drives this same fragment and overwrites its params field.
     */
    private static AlertDialogFragment instance = new AlertDialogFragment();
    public static final String TAG = AlertDialogFragment.class.getSimpleName();
    /**
     * Set by display() or restored in onCreate. When it is null, onViewCreated leaves the inflated
     * layout untouched and attaches no listeners.
     */
    private AlertParams params;

    /**
     * Filled by bindViews on each onViewCreated. They point at the most recently inflated view
     * until the next inflation replaces them.
     */
    private TextView titleView;
    private TextView subTitleView;
    private TextView bodyView;
    private Button positiveButton;
    private Button negativeButton;
    private AppCompatImageView iconView;
    private CardView cardView;
    private LinearLayout buttonsPanel;

    public AlertDialogFragment() {

    }

    public static AlertDialogFragment getInstance() {
        return instance;
    }

    /**
     * Restores params from the saved bundle when this fragment is new and holds none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A retained instance keeps this object, and its params, across configuration changes. The
        // bundle restore therefore applies only when params is null, as in a fragment the
        // framework constructed anew.
        setRetainInstance(true);
        if (savedInstanceState != null && params == null) {
            // The key is the simple class name, the same one onSaveInstanceState writes. Only the
            // fields written in writeToParcel come back: typefaces, the icon drawable, listeners,
            // alignment and context are null in the restored object.
            params = savedInstanceState.getParcelable(AlertParams.class.getSimpleName());
        }
        setShowsDialog(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when params is null, so a later restore finds no entry and params
        // stays null.
        if (params != null) {
            outState.putParcelable(AlertParams.class.getSimpleName(), params);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets only the layout's own card show, without the
        // default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removes the title area. requestFeature has to run before content is set on the dialog,
        // which DialogFragment does after onCreateView, so this call belongs here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With both of these off, neither Back nor a touch outside closes the dialog. Only code
        // that calls dismiss, such as a button listener or the auto-dismiss timer, ends it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and the up events of Back. Every other key
                // returns false and follows normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // pretend we've processed it
                } else {
                    return false; // pass on to be processed as normal

                }

            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        return inflater.inflate(R.layout.dialog_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any params are applied, so the fields refer to this view and not to null
        // or an earlier inflation.
        bindViews(view);
        if (params != null) {
            // Each text follows the same rule: null hides the view with GONE, so it takes no
            // space. A colour of 0 keeps the layout's own colour.
            if (params.getTitleText() != null) {
                titleView.setText(params.getTitleText());
            } else {
                titleView.setVisibility(View.GONE);
            }

            // Colours are resolved with ContextCompat.getColor, so each must be a colour resource
            // id, not a raw ARGB value.
            if (params.getTitleColor() != 0) {
                titleView.setTextColor(ContextCompat.getColor(getContext(), params.getTitleColor()));
            }

            if (params.getSubTitleText() != null) {
                subTitleView.setText(params.getSubTitleText());
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            if (params.getSubTitleColor() != 0) {
                subTitleView.setTextColor(ContextCompat.getColor(getContext(), params.getSubTitleColor()));
            }

            if (params.getBodyText() != null) {
                bodyView.setText(params.getBodyText());
            } else {
                bodyView.setVisibility(View.GONE);
            }

            if (params.getBodyColor() != 0) {
                bodyView.setTextColor(ContextCompat.getColor(getContext(), params.getBodyColor()));
            }

            // A button is shown only when it has text. If it has text but no listener, it stays
            // visible and no click handler is set on it here.
            if (params.getPositiveText() != null) {
                positiveButton.setText(params.getPositiveText());

                if (params.getPositiveColor() != 0) {
                    positiveButton.setTextColor(ContextCompat.getColor(getContext(), params.getPositiveColor()));
                }

                if (params.getPositiveListener() != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener is read from params when the click happens and receives
                            // the current dialog. Closing the dialog is left to the listener,
                            // since the dialog cannot be cancelled.
                            params.getPositiveListener().onPositiveClick(view, getDialog());
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            if (params.getNegativeText() != null) {
                negativeButton.setText(params.getNegativeText());

                if (params.getNegativeColor() != 0) {
                    negativeButton.setTextColor(ContextCompat.getColor(getContext(), params.getNegativeColor()));
                }

                if (params.getNegativeListener() != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            params.getNegativeListener().onNegativeClick(view, getDialog());
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            // iconRes takes precedence: if both iconRes and icon are set, only the resource is
            // loaded, as a vector drawable using the context theme. The icon view is hidden only
            // when neither is set.
            if (params.getIconRes() != 0) {
                Drawable drawable = VectorDrawableCompat.create(getResources(), params.getIconRes(), getContext().getTheme());
                iconView.setImageDrawable(drawable);
            } else if (params.getIcon() != null) {
                iconView.setImageDrawable(params.getIcon());
            } else {
                iconView.setVisibility(View.GONE);
            }

            if (params.getCardColor() != 0) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), params.getCardColor()));
            }

            // The delay is in milliseconds, and 0 falls back to 10000 ms (10 s). The guard in
            // run() is evaluated when the delay expires, and dismisses only the dialog it was
            // posted for.
            if (params.isAutoDismiss()) {
                int delayTime = params.getAutoDismissDelay() != 0 ? params.getAutoDismissDelay() : 10000;
                // The Handler is created on the main thread, where onViewCreated runs, so run()
                // also executes there. For example, a delay of 3000 dismisses the dialog 3 s after
                // its view was built.
                final Dialog shownDialog = getDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && getContext() != null && getDialog() == shownDialog) {
                            dismiss();
                        }
                    }
                }, delayTime);
            }

            // The typeface set for each single view is applied first. The general typeface below
            // then overrides all five views, so when both are set the general one wins.
            if (params.getTitleTypeface() != null) {
                titleView.setTypeface(params.getTitleTypeface());
            }

            if (params.getSubTitleTypeface() != null) {
                subTitleView.setTypeface(params.getSubTitleTypeface());
            }

            if (params.getBodyTypeface() != null) {
                bodyView.setTypeface(params.getBodyTypeface());
            }

            if (params.getPositiveTypeface() != null) {
                positiveButton.setTypeface(params.getPositiveTypeface());
            }

            if (params.getNegativeTypeface() != null) {
                negativeButton.setTypeface(params.getNegativeTypeface());
            }

            if (params.getTypeface() != null) {
                titleView.setTypeface(params.getTypeface());
                subTitleView.setTypeface(params.getTypeface());
                bodyView.setTypeface(params.getTypeface());
                positiveButton.setTypeface(params.getTypeface());
                negativeButton.setTypeface(params.getTypeface());
            }

            // Alignment replaces the buttons panel's layout params with new WRAP_CONTENT ones
            // carrying only the gravity. Any width, height or margins the layout file gave the
            // panel are replaced.
            if (params.getAlignment() != null) {
                LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                switch (params.getAlignment()) {
                    case LEFT:
                        linearLayout.gravity = Gravity.LEFT;
                        break;
                    case RIGHT:
                        linearLayout.gravity = Gravity.RIGHT;
                        break;
                    case CENTER:
                        linearLayout.gravity = Gravity.CENTER;
                        break;
                }

                // The panel is optional in the layout. findViewById returns null when the id is
                // absent, and alignment is then ignored.
                if (buttonsPanel != null) {
                    buttonsPanel.setLayoutParams(linearLayout);
                }
            }
        }
    }

    /**
     * binds the view to local view objects
     *
     * @param view
     */
    private void bindViews(View view) {
        // Each id must exist in dialog_alert with the matching widget type, or the cast fails. A
        // missing id leaves that field null.
        cardView = (CardView) view.findViewById(R.id.card_view);
        iconView = (AppCompatImageView) view.findViewById(R.id.image);
        titleView = (TextView) view.findViewById(R.id.title);
        subTitleView = (TextView) view.findViewById(R.id.sub_title);
        bodyView = (TextView) view.findViewById(R.id.body);
        positiveButton = (Button) view.findViewById(R.id.position);
        negativeButton = (Button) view.findViewById(R.id.negative);
        buttonsPanel = (LinearLayout) view.findViewById(R.id.buttons_panel);
    }

    /**
     * params is assigned before showNow() so the view built afterwards reads them. The activity
     * must be an AppCompatActivity for the cast. showNow() commits its transaction at once, so a
     * second display() right after it finds the fragment added and does not add it twice.
     */
    private Dialog display(Activity activity, AlertParams params) {
        this.params = params;
        // When the fragment is already added, only params is replaced. The views on screen are not
        // rebuilt, so the new values appear only once the view is created again.
        if (!isAdded()) {
            showNow(((AppCompatActivity) activity).getSupportFragmentManager(), TAG);
        }
        // After showNow the dialog exists, so a newly shown alert returns its Dialog. If the
        // fragment was already added, its current dialog is returned.
        return getDialog();
    }

    public interface PositiveClickListener {
        void onPositiveClick(View view, Dialog dialog);
    }

    public interface NegativeClickListener {
        void onNegativeClick(View view, Dialog dialog);
    }

    public enum Alignment {
        LEFT, RIGHT, CENTER
    }

    /**
     * Chained holder of the dialog's content: its setters return this, so calls can be chained.
     * Ints left at 0 and objects left null are read by onViewCreated as not set.
     */
    public static class AlertParams implements Parcelable {
        private int cardColor;
        private String positiveText;
        private String negativeText;
        private int titleColor;
        private int subTitleColor;
        private int bodyColor;
        private int positiveColor;
        private int negativeColor;
        private Drawable icon;
        private String titleText;
        private String bodyText;
        private String subTitleText;
        /**
         * display() casts this to Activity and then to AppCompatActivity, so it must be an
         * AppCompatActivity.
         */
        private Context context;
        private PositiveClickListener positiveListener;
        private NegativeClickListener negativeListener;
        private int iconRes;
        private boolean autoDismiss;
        private Typeface typeface;
        private Typeface positiveTypeface;
        private Typeface negativeTypeface;
        private Typeface titleTypeface;
        private Typeface subTitleTypeface;
        private Typeface bodyTypeface;
        private Alignment alignment;
        private int autoDismissDelay;

        public Typeface getSubTitleTypeface() {
            return subTitleTypeface;
        }

        public Alignment getAlignment() {
            return alignment;
        }

        public Typeface getTypeface() {
            return typeface;
        }

        public Typeface getPositiveTypeface() {
            return positiveTypeface;
        }

        public Typeface getNegativeTypeface() {
            return negativeTypeface;
        }

        public Typeface getTitleTypeface() {

            return titleTypeface;
        }

        public Typeface getBodyTypeface() {
            return bodyTypeface;
        }

        public int getAutoDismissDelay() {
            return autoDismissDelay;
        }

        public boolean isAutoDismiss() {
            return autoDismiss;
        }

        public AlertParams(Context context) {
            this.context = context;
        }

        public int getPositiveColor() {
            return positiveColor;
        }

        public AlertParams setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public int getCardColor() {
            return cardColor;
        }

        public int getNegativeColor() {
            return negativeColor;
        }

        public AlertParams setNegativeColor(int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getSubTitleColor() {
            return subTitleColor;
        }

        public int getBodyColor() {
            return bodyColor;
        }

        public int getIconRes() {
            return iconRes;
        }

        public Drawable getIcon() {
            return icon;
        }

        public AlertParams setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public AlertParams setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public AlertParams setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public String getTitleText() {
            return titleText;
        }

        public AlertParams setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public String getSubTitleText() {
            return subTitleText;
        }

        public AlertParams setSubTitleText(String subTitleText) {
            this.subTitleText = subTitleText;
            return this;
        }

        public String getBodyText() {
            return bodyText;
        }

        public AlertParams setBodyText(String bodyText) {
            this.bodyText = bodyText;
            return this;
        }

        public PositiveClickListener getPositiveListener() {
            return positiveListener;
        }

        public AlertParams setPositiveListener(PositiveClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public NegativeClickListener getNegativeListener() {
            return negativeListener;
        }

        public AlertParams setNegativeListener(NegativeClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * Returns this same object, without copying or checking it.
         */
        public AlertParams build() {
            return this;
        }

        public Dialog display() {
            AlertDialogFragment dialogFragment = AlertDialogFragment.getInstance();
            // Always the shared fragment, so calling display() again replaces the params of any
            // alert already showing.
            return dialogFragment.display((Activity) context, this);
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them. A field added to one
         * method has to be added at the same position in the other.
         */
        protected AlertParams(Parcel in) {
            positiveText = in.readString();
            negativeText = in.readString();
            titleText = in.readString();
            subTitleText = in.readString();
            bodyText = in.readString();
            // The flag is stored as one byte, and any non-zero byte reads as true.
            autoDismiss = in.readByte() != 0x00;
            autoDismissDelay = in.readInt();
            positiveColor = in.readInt();
            cardColor = in.readInt();
            negativeColor = in.readInt();
            titleColor = in.readInt();
            subTitleColor = in.readInt();
            bodyColor = in.readInt();
            iconRes = in.readInt();
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(positiveText);
            dest.writeString(negativeText);
            dest.writeString(titleText);
            dest.writeString(subTitleText);
            dest.writeString(bodyText);
            dest.writeByte((byte) (autoDismiss ? 0x01 : 0x00));
            dest.writeInt(autoDismissDelay);
            dest.writeInt(positiveColor);
            dest.writeInt(cardColor);
            dest.writeInt(negativeColor);
            dest.writeInt(titleColor);
            dest.writeInt(subTitleColor);
            dest.writeInt(bodyColor);
            dest.writeInt(iconRes);
        }

        @SuppressWarnings("unused")
        public static final Creator<AlertParams> CREATOR = new Creator<AlertParams>() {
            @Override
            public AlertParams createFromParcel(Parcel in) {
                return new AlertParams(in);
            }

            @Override
            public AlertParams[] newArray(int size) {
                return new AlertParams[size];
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        // Adds nothing beyond the superclass behaviour.
        super.onAttach(context);
    }
}
