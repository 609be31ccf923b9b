/*
 * Gives single-choice behavior to RadioButtons placed directly inside a RelativeLayout, where they
 * can be positioned freely. Each layout pass registers the group as the checked-change listener of
 * its direct RadioButton children. A change then runs through updateCheckedState, which records
 * the checked id, notifies the optional listener and unchecks the other direct RadioButton
 * children. check selects a button by id from code.
 */
package com.lorvomex.staff.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

public class RelativeRadioGroup extends RelativeLayout
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * View.NO_ID means that no button is selected.
     */
    private int checkedId = View.NO_ID;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public RelativeRadioGroup(Context context) {
        super(context);
    }

    public RelativeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateCheckedState(int id, boolean checked) {

        if (id == View.NO_ID || checkedId != id) {

            if (id != View.NO_ID) {
                CompoundButton button = (CompoundButton) findViewById(id);
                if (id != checkedId && checked) {
                    // The id is stored before notifying and before the loop, so the setChecked
                    // calls below call back into this method and return without effect. The
                    // unchecked buttons match neither branch, and the newly checked id already
                    // equals checkedId.
                    checkedId = id;

                    if (checkedChangeListener != null)
                        checkedChangeListener.onCheckedChanged(button, true);

                    for (int i = 0; i < getChildCount(); i++) {
                        View childAt = getChildAt(i);
                        if (childAt instanceof RadioButton && childAt.getId() != id) {
                            ((RadioButton) childAt).setChecked(false);
                        } else if (childAt instanceof RadioButton && childAt.getId() == id) {
                            ((RadioButton) childAt).setChecked(true);
                        }
                    }
                }
                if (id == checkedId && !checked) {
                    checkedId = id;

                    if (checkedChangeListener != null)
                        checkedChangeListener.onCheckedChanged(button, false);

                }
            } else {
                // Reached only from onCheckedChanged for a button whose id is View.NO_ID. It
                // clears the selection and unchecks the previously checked button without
                // notifying the listener.
                if (checkedId != View.NO_ID) {
                    CompoundButton button = (CompoundButton) findViewById(checkedId);
                    checkedId = id;
                    if (button instanceof RadioButton) {
                        button.setChecked(false);
                    }
                }

            }

        }
    }


    public void check(int id) {
        if ((id != View.NO_ID) && (this.checkedId != id)) {
            updateCheckedState(id, true);
        }
    }

    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // Only direct children are wired, and RadioButtons that themselves implement the
            // listener interface are skipped. Running this on every layout replaces any listener
            // set on these buttons elsewhere.
            if ((v instanceof RadioButton) && !((v instanceof CompoundButton.OnCheckedChangeListener))) {
                ((RadioButton) v).setOnCheckedChangeListener(this);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        updateCheckedState(buttonView.getId(), isChecked);
    }

    public void setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        checkedChangeListener = onCheckedChangeListener;
    }
}
