// Stand-in for Android-PickerView's OptionsPickerView: up to three wheels of options, either linked
// (setPicker: each lower list depends on the choice above) or independent (setNPicker).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;

    private boolean linked;
    private List<T> items1;
    private List<List<T>> linkedItems2;
    private List<List<List<T>>> linkedItems3;
    private List<T> items2;
    private List<T> items3;

    private int option1;
    private int option2;
    private int option3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        option1 = options.option1;
        option2 = options.option2;
        option3 = options.option3;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option1 = wheel1.getValue();
                option2 = wheel2.getValue();
                option3 = wheel3.getValue();
                refresh();
                if (options.optionsSelectChangeListener != null) {
                    options.optionsSelectChangeListener.onOptionsSelectChanged(option1, option2, option3);
                }
            }
        };
        wheel1.setOnValueChangedListener(onChange);
        wheel2.setOnValueChangedListener(onChange);
        wheel3.setOnValueChangedListener(onChange);
    }

    /** Linked lists: options2Items.get(i) belongs to options1Items' item i, and so on. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linked = true;
        items1 = options1Items;
        linkedItems2 = options2Items;
        linkedItems3 = options3Items;
        refresh();
    }

    /** Three lists that do not depend on each other. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked = false;
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        refresh();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        refresh();
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(option1, option2, option3, btnSubmit);
        }
    }

    /** Fills each wheel from its current list and puts it on the chosen option, kept in range. */
    private void refresh() {
        option1 = fill(wheel1, items1, option1);
        List<T> second = linked ? pick(linkedItems2, option1) : items2;
        option2 = fill(wheel2, second, option2);
        List<T> third = linked ? pick(pick(linkedItems3, option1), option2) : items3;
        option3 = fill(wheel3, third, option3);
    }

    private static <E> E pick(List<E> lists, int index) {
        return lists != null && index < lists.size() ? lists.get(index) : null;
    }

    private int fill(NumberPicker wheel, List<T> items, int option) {
        if (items == null) {
            wheel.setVisibility(View.GONE);
            return 0;
        }
        wheel.setVisibility(View.VISIBLE);
        String[] labels = new String[Math.max(items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = label(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
        int value = Math.max(0, Math.min(option, labels.length - 1));
        wheel.setValue(value);
        return value;
    }

    /** An item shows its getPickerViewText() when it has one, as the app's models do, else its text. */
    private static String label(Object item) {
        try {
            // The library reads getPickerViewText only from items that implement its
            // IPickerViewData interface. This stub calls any public method of that name by
            // reflection, and an exception thrown inside that method comes out as
            // IllegalStateException.
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (NoSuchMethodException e) {
            return String.valueOf(item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
