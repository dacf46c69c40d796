/*
 * Lets the user pick one or several options from a list, depending on the message type, and
 * reports the chosen keys through the listener when next is tapped. The selectedInfos set is the
 * model. Row holders write to it from their checkbox callbacks, and bind reads it when rows are
 * built. restoreCheckState and uncheckAll push it back onto rows currently on screen. The
 * selection survives view recreation through a Parcelable saved state that holds a copy of the
 * set.
 */
package app.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import atd.element.AttributeMessage;
import atd.element.KeyValuePair;
import atd.element.SignedTransactionMessage;
import atd.element.TransactionMessage;
import atd.listener.SelectChallengeListener;
import atd.strings.StringDecryptor;

import com.adyen.threeds2.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SelectChallengeView extends BaseChallengeView<TransactionMessage, SelectChallengeListener>
    implements View.OnClickListener {

    private final ListView listView;
    private final Button nextButton;

    /**
     * The set keeps insertion order, so collected keys follow the order items were selected in;
     * adding an item equal to one already present changes nothing.
     */
    private final Set<KeyValuePair> selectedInfos = new LinkedHashSet<>();

    public SelectChallengeView(final Context context) {
        this(context, null);
    }

    public SelectChallengeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectChallengeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Android saves and restores state only for views with an id, so without this the save and
        // restore overrides below would not be called.
        setId(R.id.selectChallengeView);

        listView = (ListView) findViewById(R.id.listView_selectInfoItems);
        nextButton = (Button) findViewById(R.id.button_next);
    }

    private void showSingleSelect(@NonNull final AttributeMessage challenge) {
        final List<KeyValuePair> selectInfos = challenge.getAttributes();
        clearSelection();
        // Single select starts with the first attribute chosen, so tapping next without touching
        // the list reports that one value; an empty attribute list throws
        // IndexOutOfBoundsException here.
        select(selectInfos.get(0));
        listView.setAdapter(new SelectItemAdapter(selectInfos) {
            @Override
            SelectItemHolder createHolder(final ViewGroup parent) {
                final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.a3ds2_view_single_select_item, parent, false);
                return new SingleSelectItemHolder(itemView);
            }
        });
    }

    private void showMultiSelect(@NonNull final AttributeMessage challenge) {
        final List<KeyValuePair> selectInfos = challenge.getAttributes();
        // Multi select starts with nothing chosen, so an untouched list leads to onSelectionEmpty.
        clearSelection();
        listView.setAdapter(new SelectItemAdapter(selectInfos) {
            @Override
            SelectItemHolder createHolder(final ViewGroup parent) {
                final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.a3ds2_view_multi_select_item, parent, false);
                return new MultiSelectItemHolder(itemView);
            }
        });
    }

    @NonNull
    private List<String> collectValues(@NonNull final Set<KeyValuePair> selectInfos) {
        final List<String> values = new ArrayList<>();
        for (final KeyValuePair selectInfo : selectInfos) {
            // Only keys are collected and displayed values are dropped: selecting (k1, v1) then
            // (k2, v2) yields [k1, k2].
            values.add(selectInfo.getKey());
        }
        return values;
    }

    /**
     * Attached boxes are cleared first, then the model is set, then the checkboxes. Only rows currently attached to the ListView
     * are touched; rows built later take their state from isSelected in bind.
     */
    private void setState(@NonNull final SelectChallengeSavedState state) {
        // Unchecking has to come before the model is rebuilt: in multi-select each uncheck calls
        // deselect, which would otherwise remove entries that were just restored.
        uncheckAll();
        clearSelection();
        for (final KeyValuePair selectInfo : state.getSelectedInfos()) {
            select(selectInfo);
        }
        for (final KeyValuePair selectInfo : selectedInfos) {
            // Each setChecked(true) also fires the row's listener. In multi-select that re-adds an
            // item already in the set; in single-select it clears the set and selects the same
            // item again.
            restoreCheckState(selectInfo);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superParcelable = super.onSaveInstanceState();

        // The saved state holds a copy of the set, not the live set.
        final SelectChallengeSavedState state = new SelectChallengeSavedState(superParcelable);
        state.setSelectedInfos(new LinkedHashSet<>(selectedInfos));
        return state;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The model and checkboxes are restored before the superclass state. The cast assumes the
        // state came from onSaveInstanceState above and throws ClassCastException otherwise.
        setState((SelectChallengeSavedState) state);

        super.onRestoreInstanceState(((SelectChallengeSavedState) state).getSuperState());
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        if (getChallengeListener() != null && view.equals(nextButton)) {
            // Disabled before notifying, so a repeated tap cannot report the selection twice;
            // nothing in this class enables the button again.
            nextButton.setEnabled(false);
            final List<String> selections = collectValues(selectedInfos);
            // An empty selection, as when no multi-select item is checked, goes to a separate
            // callback that takes no whitelist status.
            if (selections.isEmpty()) {
                getChallengeListener().onSelectionEmpty();
            } else {
                getChallengeListener().onSelected(selections, getWhitelistStatus());
            }
        }
    }

    @Override
    protected int getChallengeLayoutId() {
        return R.layout.a3ds2_view_challenge_select;
    }

    @Override
    protected void bindChallenge(@NonNull final TransactionMessage challenge) {
        // Narrows the message to AttributeMessage; any other TransactionMessage throws
        // ClassCastException.
        bindChallenge((AttributeMessage) challenge);
    }

    protected void bindChallenge(@NonNull final AttributeMessage challenge) {
        // The value of onBack() picks the list mode. Any value other than the two select modes
        // throws, with that value in the message, before the next button is set up.
        switch (challenge.onBack()) {
            case SINGLE_SELECT:
                showSingleSelect(challenge);
                break;
            case MULTI_SELECT:
                showMultiSelect(challenge);
                break;
            default:
                throw new RuntimeException(StringDecryptor.decrypt(-906863127525230l) + challenge.onBack());
        }

        // Next button
        nextButton.setText(((SignedTransactionMessage) challenge).getSignature());
        nextButton.setOnClickListener(this);
    }

    void select(@NonNull final KeyValuePair selectInfo) {
        selectedInfos.add(selectInfo);
    }

    void deselect(@NonNull final KeyValuePair selectInfo) {
        selectedInfos.remove(selectInfo);
    }

    void clearSelection() {
        selectedInfos.clear();
    }

    boolean isSelected(@NonNull final KeyValuePair selectInfo) {
        return selectedInfos.contains(selectInfo);
    }

    void restoreCheckState(@NonNull final KeyValuePair selectInfo) {
        // Visits only the rows currently attached to the ListView; each row is expected to hold a
        // checkbox whose tag was set by bind, and tags are matched with equals.
        for (int i = 0; i < listView.getChildCount(); i++) {
            final ViewGroup itemView = (ViewGroup) listView.getChildAt(i);
            final CompoundButton checkBox = (CompoundButton) itemView.findViewById(R.id.checkBox_selected);
            if (checkBox.getTag().equals(selectInfo)) {
                checkBox.setChecked(true);
            }
        }
    }

    void uncheckAll() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            final ViewGroup itemView = (ViewGroup) listView.getChildAt(i);
            final CompoundButton checkBox = (CompoundButton) itemView.findViewById(R.id.checkBox_selected);
            // Only checked boxes are changed, so only those fire their listeners, with isChecked
            // false: single-select ignores that, and multi-select deselects the item.
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            }
        }
    }

    private static final class SelectChallengeSavedState extends BaseSavedState {

        /**
         * Rebuilds saved states from a parcel; Parcelable requires this static CREATOR field for
         * the framework to restore the state.
         */
        public static final Parcelable.Creator<SelectChallengeSavedState> CREATOR = new Parcelable.Creator<SelectChallengeSavedState>() {
            @Override
            public SelectChallengeSavedState createFromParcel(Parcel source) {
                return new SelectChallengeSavedState(source);
            }

            @Override
            public SelectChallengeSavedState[] newArray(int size) {
                return new SelectChallengeSavedState[size];
            }
        };

        /**
         * Starts empty for the parcel constructor to fill; when saving, setSelectedInfos replaces
         * it whole.
         */
        private Set<KeyValuePair> selectedInfos = new LinkedHashSet<>();

        SelectChallengeSavedState(Parcelable superState) {
            super(superState);
        }

        SelectChallengeSavedState(Parcel source) {
            super(source);
            // Items come back in the order they were written, so the restored set keeps the
            // original selection order; a null array leaves the set empty.
            Parcelable[] parcelables = source.readParcelableArray(KeyValuePair.class.getClassLoader());
            if (parcelables != null) {
                for (final Parcelable parcelable : parcelables) {
                    selectedInfos.add((KeyValuePair) parcelable);
                }
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written as a typed array in the set's iteration order, which is what the parcel
            // constructor reads back.
            out.writeParcelableArray(selectedInfos.toArray(new KeyValuePair[0]), flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @NonNull
        Set<KeyValuePair> getSelectedInfos() {
            return selectedInfos;
        }

        void setSelectedInfos(@NonNull final Set<KeyValuePair> infos) {
            this.selectedInfos = infos;
        }
    }

    private abstract class SelectItemAdapter extends BaseAdapter {

        private final List<KeyValuePair> items;

        SelectItemAdapter(@NonNull final List<KeyValuePair> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(final int position) {
            return getSelectInfo(position);
        }

        public KeyValuePair getSelectInfo(final int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(final int position, final View view, final ViewGroup parent) {
            // The recycled view is not reused: every call inflates a new row and binds it, so each
            // row's tag and checked state are always taken from the model.
            final SelectItemHolder holder = createHolder(parent);
            holder.bind(getSelectInfo(position));
            return holder.itemView;
        }

        @NonNull
        abstract SelectItemHolder createHolder(@NonNull ViewGroup parent);
    }

    private abstract class SelectItemHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        final View itemView;
        final TextView textView;
        final CompoundButton checkBox;

        SelectItemHolder(@NonNull final View itemView) {
            this.itemView = itemView;

            // A tap anywhere on the row goes to the subclass onClick, which drives the checkbox;
            // the checkbox change then updates the model.
            itemView.setOnClickListener(this);

            this.textView = (TextView) itemView.findViewById(R.id.textView_value);

            this.checkBox = (CompoundButton) itemView.findViewById(R.id.checkBox_selected);
            checkBox.setOnCheckedChangeListener(this);
        }

        void bind(@NonNull final KeyValuePair selectInfo) {
            textView.setText(selectInfo.getValue());
            checkBox.setTag(selectInfo);
            // The change listener is already attached, so when the stored state differs from the
            // box's current state, this call also runs onCheckedChanged.
            checkBox.setChecked(isSelected(selectInfo));
        }
    }

    final class SingleSelectItemHolder extends SelectItemHolder {

        SingleSelectItemHolder(@NonNull final View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(final View v) {
            // Tapping a row that is already checked does nothing, so the user cannot empty a
            // single selection.
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
            }
        }

        @Override
        public void onCheckedChanged(@NonNull final CompoundButton button, final boolean isChecked) {
            if (isChecked) {
                final KeyValuePair selectInfo = (KeyValuePair) button.getTag();
                // Model first, then view: the set is reduced to this item, every attached box is
                // unchecked, and this one is checked again, leaving a single visible check.
                clearSelection();
                select(selectInfo);
                uncheckAll();
                restoreCheckState(selectInfo);
            }
        }
    }

    final class MultiSelectItemHolder extends SelectItemHolder {

        MultiSelectItemHolder(@NonNull final View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(final View v) {
            // Toggles the box; its change listener then adds or removes the item.
            checkBox.setChecked(!checkBox.isChecked());
        }

        @Override
        public void onCheckedChanged(@NonNull final CompoundButton button, final boolean isChecked) {
            // Mirrors each change into the model; a row rebound as checked calls select again,
            // which the set ignores.
            final KeyValuePair selectInfo = (KeyValuePair) button.getTag();
            if (isChecked) {
                select(selectInfo);
            } else {
                deselect(selectInfo);
            }
        }
    }
}
