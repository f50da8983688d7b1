/*
 * Binds views to dialogs and provides small view helpers: visibility and checked-state setters,
 * one-way expand sections, and pickers for clock times, durations, integers, text and list
 * choices, plus message, confirm and progress dialogs. Each bind method writes the current value
 * into an optional summary TextView right away. It then attaches a click listener that, on every
 * click, reads the value fresh from a supplier and opens a dialog. The result goes to a setter or
 * consumer before the summary is refreshed. Shorter overloads only fill in defaults and delegate
 * to the fullest variant.
 */
package app.strings5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.storage.Prefs;
import app.util2.AppUtils;

import com.mc.notify.R;
import com.mc.notify.ui.helper.LinearLayoutMore;
import com.mc.notify.ui.helper.ViewMore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class ViewDialogs {

    /**
     * The one shared instance. With no instance fields, every caller gets the same stateless
     * helper, and all state lives in the arguments each listener captures.
     */
    public static final ViewDialogs INSTANCE = new ViewDialogs();

    public static ViewDialogs getInstance() {
        return INSTANCE;
    }
    
    /**
     * 设置view的点击监听
     *
     * @param view  要设置监听的view
     * @param runnable 点击操作
     */
    public void setClickRunnable(View view, final Runnable runnable) {
        // A null view makes this a no-op. runnable is called on every click without a null check,
        // so it must be non-null.
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runnable.run();
            }
        });
    }

    /**
     * 设置view的点击监听
     *
     * @param view  要设置监听的view
     * @param clickListener 点击监听
     */
    public void setClickListener(View view, View.OnClickListener clickListener) {
        // A null view is ignored; a null listener is passed on and clears any click listener the
        // view had.
        if (view == null) {
            return;
        }
        view.setOnClickListener(clickListener);
    }


    /**
     * 设置view的显示和隐藏
     *
     * @param view  要设置显示和隐藏的view
     * @param flag 显示还是隐藏（true-显示；false-隐藏）
     */
    public void setVisibilityFlag(View view, boolean flag) {
        // true maps to VISIBLE and false to GONE, so hidden views take no space. Through
        // setVisibilityWithLine, a trailing "line" divider changes too.
        setVisibilityWithLine(view, (flag ? View.VISIBLE : View.GONE));
    }

    /**
     * 设置view的checkBox
     *
     * @param view  要设置checkbox的view
     * @param flag 选中与否（true-选中；false-不选中）
     */
    public void setCheckedFlagOnly(View view, boolean flag) {
        // The null listener keeps whatever listener the view already has, and setChecked notifies
        // that listener when the state actually changes.
        setCheckedSafely(view, flag, null);
    }

    /**
     * 设置view和view接下来的line的显示和隐藏
     *
     * @param view  要设置显示和隐藏的view
     * @param visibility 显示还是隐藏
     */
    public void setVisibilityWithLine(View view, int visibility) {
        if (view == null)
            return;
        view.setVisibility(visibility);
        // The next sibling in the parent is switched too, but only when its tag equals the String
        // "line". For example, with children row, divider tagged "line", next row, hiding the
        // first row also hides the divider. For the last child, getChildAt gets an out-of-range
        // index and returns null, so nothing else changes.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            int index = viewGroup.indexOfChild(view);
            View lineView = viewGroup.getChildAt(index + 1);
            if (lineView != null && "line".equals(lineView.getTag())) {
                lineView.setVisibility(visibility);
            }
        }
    }


    /**
     * 设置view的显示和隐藏
     *
     * @param view  要设置显示和隐藏的view
     * @param visibility 显示还是隐藏
     */
    public void setViewVisibility(View view, int visibility) {
        // Same as setVisibilityWithLine without touching the following divider.
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }


    /**
     * 设置view内部的子view的可见不可见属性
     * @param parentView 父view
     * @param viewId 子viewId
     * @param visibility 可见状态
     */
    public void setChildVisibility(View parentView, final int viewId, int visibility) {
        if (parentView == null) {
            return;
        }
        // findViewById searches parentView and its descendants; a missing id leaves everything
        // unchanged.
        if (parentView.findViewById(viewId) == null)
            return;
        View view = parentView.findViewById(viewId);
        view.setVisibility(visibility);
    }


    /**
     * view的点击展开控制（LinearLayoutMore）
     *
     * @param view  展开开关的view（点击后将初始不显示的内容显示，同时该view也将隐藏）
     * @param expandCollapse  包含初始不显示内容的父view
     */
    public void bindExpandCollapseSimple(Context context, View view, View expandCollapse) {
        // No action runs after expanding.
        bindExpandCollapse(context, view, expandCollapse, null);
    }

    /**
     * view的点击展开控制（LinearLayoutMore）
     *
     * @param view  展开开关的view（点击后将初始不显示的内容显示，同时该view也将隐藏）
     * @param expandCollapse  包含初始不显示内容的父view
     * @param afterRunnable  触发开关操作后的额外操作
     */
    public void bindExpandCollapse(Context context, View view, View expandCollapse, Runnable afterRunnable) {
        // Nothing is bound unless expandCollapse is a ViewGroup; in that case the toggle view
        // keeps its previous click listener.
        if (view == null || !(expandCollapse instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) expandCollapse;
        // Collapse pass at bind time. Every LinearLayoutMore that AppUtils finds in the group is
        // set GONE through setVisibilityMore. A ViewMore directly after it gets an initial height
        // of 1dp, converted to pixels, and is set GONE as well.
        for (LinearLayoutMore item : AppUtils.findLinearLayoutMores(viewGroup)) {//需要展开控制的view
            item.setVisibilityMore(View.GONE);//初始为不显示
            ViewMore viewMore = findFollowingMoreView(item);
            if (viewMore != null) {
                viewMore.setInitialHeight(AppUtils.dpToPx(context, 1.0F));//初始化时设置控件的最小高度为1dp
                viewMore.setVisibilityMore(View.GONE);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group is searched again on click and every item found then is shown.
                // afterRunnable runs after they are visible and before the toggle view hides
                // itself. Nothing here collapses the section again, so the expansion is one-way.
                for (LinearLayoutMore item : AppUtils.findLinearLayoutMores(viewGroup)) {//设置控件展现
                    item.setVisibilityMore(View.VISIBLE);
                    ViewMore viewMore = findFollowingMoreView(item);
                    if (viewMore != null) {
                        viewMore.setVisibilityMore(View.VISIBLE);
                    }
                }
                if (afterRunnable != null) {
                    afterRunnable.run();
                }
                v.setVisibility(View.GONE);//隐藏
            }
        });
    }

    /**
     * Returns the sibling right after anchor only when it is a ViewMore. A null anchor, a parent
     * that is not a ViewGroup, a last child or a sibling of another type all give null.
     */
    public final ViewMore findFollowingMoreView(View anchor) {
        if (anchor == null) {
            return null;
        }
        ViewParent parent = anchor.getParent();
        if (!(parent instanceof ViewGroup)) {
            return null;
        }

        ViewGroup group = (ViewGroup) parent;
        View nextView = group.getChildAt(group.indexOfChild(anchor) + 1);
        if (nextView instanceof ViewMore) {
            return (ViewMore) nextView;
        }
        return null;
    }


    /**
     * 设置view的checkBox
     *
     * @param view          要设置checkbox的view
     * @param checked       选中与否（true-选中；false-不选中）
     * @param checkedListener 选中监听
     */
    public void setCheckedSafely(View view, boolean checked, CompoundButton.OnCheckedChangeListener checkedListener) {
        // Views that are not CompoundButtons are ignored. The state is set before the new listener
        // is attached, so that listener does not hear this change, though a listener already on
        // the button does.
        if (view instanceof CompoundButton) {
            final CompoundButton compoundButton = (CompoundButton) view;
            compoundButton.setChecked(checked);
            if (checkedListener != null) {
                compoundButton.setOnCheckedChangeListener(checkedListener);
            }
        }
    }

    public void bindSwitchToggle(View clickTarget, final View switchView) {
        if (clickTarget == null || switchView == null) {
            return;
        }
        // Only SwitchCompat and the framework Switch are accepted, both CompoundButtons; any other
        // switchView leaves clickTarget without a listener.
        CompoundButton button = null;
        if (switchView instanceof SwitchCompat) {
            button = (SwitchCompat) switchView;
        } else if (switchView instanceof Switch) {
            button = (Switch) switchView;
        }
        if (button == null) {
            return;
        }
        final CompoundButton switchButton = button;

        clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping through setChecked fires the switch's own change listener, just as a
                // direct tap on it would.
                switchButton.setChecked(!switchButton.isChecked());
            }
        });
    }

    /**
     * 点击view切换CompoundView的状态
     *
     * @param view        点击view
     * @param compoundButton 状态切换的view
     * @param flag        默认的选中状态
     */
    public void bindCheckedFlag(View view, final View compoundButton, boolean flag) {
        // flag is boxed to a non-null Boolean, so the initial state is always applied; no listener
        // is given.
        bindCheckedChangeDefault(view, compoundButton, flag, null);
    }

    /**
     * 点击view切换CompoundView的状态
     *
     * @param view        点击view
     * @param compoundButton 状态切换的view
     * @param flag        默认的选中状态
     * @param listener    用户定义的状态变化监听
     */
    public void bindCheckedChangeDefault(View view, final View compoundButton, Boolean flag, final CompoundButton.OnCheckedChangeListener listener) {
        // No change runnable is given.
        bindCheckedChange(view, compoundButton, flag, listener, null);
    }


    /**
     * 点击view切换CompoundView的状态
     *
     * @param view        点击view
     * @param compoundButton 状态切换的view
     * @param flag        默认的选中状态
     * @param listener    用户定义的状态变化监听
     * @param changeRunnable 状态切换事件监听
     */
    public void bindCheckedChange(View view, final View compoundButton, Boolean flag, final CompoundButton.OnCheckedChangeListener listener, final Runnable changeRunnable) {
        if (compoundButton == null) {
            return;
        }
        // A view that is not a CompoundButton ends the call with nothing bound.
        final CompoundButton cb = compoundButton instanceof CompoundButton ? (CompoundButton) compoundButton : null;
        if (cb == null) {
            return;
        }
        cb.setOnCheckedChangeListener(null);//初始时无监听，防止设置选中状态的时候响应事件
        // A null flag keeps the button's current state.
        if (flag != null) {
            cb.setChecked(flag);
        }
        // The real listener is attached in a posted Runnable, so it starts only after the current
        // message has been handled, well after the initial setChecked. From then on, each change
        // calls listener first and then changeRunnable.
        cb.post(new Runnable() {
            @Override
            public void run() {
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null) {
                            listener.onCheckedChanged(buttonView, isChecked);
                        }
                        if (changeRunnable != null) {
                            changeRunnable.run();
                        }
                    }
                });
            }
        });
        // changeRunnable also runs once right now, synchronously, so dependent views can match the
        // initial state without a change event.
        if (changeRunnable != null) {
            changeRunnable.run();
        }
        // A separate click target flips the button. When view is the button itself, no extra
        // listener is set, because the button toggles itself on a tap.
        if (view != null && view != compoundButton) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb.setChecked(!cb.isChecked());
                }
            });
        }
    }

    /**
     * 时间选择弹窗点击控制
     *
     * @param onClickView           触发弹窗的点击view
     * @param context                当前上下文
     * @param title                  弹窗标题
     * @param timeValueSource        初始化时间值
     * @param durationSecondConsumer 时间的后续操作
     * @param useTimeView            时间结果显示的view
     * @param timeUnit               时间结果显示后面的单位（例如分钟）
     */
    public void bindTimePicker(View onClickView, final Context context, String title, final LongValueSupplier timeValueSource, final TimeConsumer durationSecondConsumer, final View useTimeView, String timeUnit) {
        if (onClickView == null) {
            return;
        }
        // is24HourView follows the device's 12/24-hour setting and is passed to the picker.
        final boolean is24HourView = DateFormat.is24HourFormat(context);//是否是24小时制
        final java.text.DateFormat formatter = AppUtils.getTimeFormatter(context, 3);
        if (useTimeView != null) {//设置默认时间显示
            // The supplied value is used as epoch milliseconds, since DateFormat.format treats a
            // Long as milliseconds. Zero shows the first entry of R.array.zenmode_array instead.
            // Any failure there, such as an empty array or a summary that is not a TextView, is
            // caught and leaves the text unchanged.
            long durationSecond = timeValueSource.get();
            if (durationSecond == 0) {
                try {
                    String[] valueArrays = context.getResources().getStringArray(R.array.zenmode_array);
                    ((TextView) useTimeView).setText(valueArrays[0]);
                } catch (Exception e) {
                }
            } else {
                ((TextView) useTimeView).setText(formatter.format(durationSecond) + " " + timeUnit);
            }
        }
        onClickView.setOnClickListener(new View.OnClickListener() {//点击弹窗选择时间
            @Override
            public void onClick(View v) {
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                // The picker opens at the hour and minute of the stored time in the default time
                // zone.
                gregorianCalendar.setTimeInMillis(timeValueSource.get());

                TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        GregorianCalendar ncalendar = new GregorianCalendar();//当前时间
                        GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        gregorianCalendar.set(Calendar.MINUTE, minute);
                        gregorianCalendar.set(Calendar.SECOND, 0);

                        if (useTimeView != null) {//设置时间显示
                            ((TextView) useTimeView).setText(formatter.format(gregorianCalendar.getTime()) + " " + timeUnit);
                        }

                        // A time earlier than now moves to the same time tomorrow, so the consumer
                        // receives the next occurrence in milliseconds. For example, at 22:30,
                        // choosing 07:00 gives tomorrow 07:00. The summary above is set before
                        // this shift, which does not matter since it shows only the time.
                        if (gregorianCalendar.getTimeInMillis() < ncalendar.getTimeInMillis()) {//若设置的时间已过，则直接设定下一天该时间
                            gregorianCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        long durationSecond = gregorianCalendar.getTimeInMillis();
                        durationSecondConsumer.setTimeMillis(durationSecond);
                    }
                }, gregorianCalendar.get(Calendar.HOUR_OF_DAY), gregorianCalendar.get(Calendar.MINUTE), is24HourView);

                timePickerDialog.show();
            }
        });
    }

    /**
     * 时长（时、分、秒）选择弹窗点击控制
     *
     * @param clickView    点击view
     * @param context      上下文
     * @param title        自定义秒数输入框的标题
     * @param supplier     初始秒数提供器
     * @param setter       选择结果（秒数）后续操作器
     * @param useDuration  结果显示的view
     * @param durationUnit 结果显示后面的单位
     * @param allowCustom  是否显示自定义秒数输入的按钮
     */
    public void bindDurationPicker(View clickView, Context context, String title, IntValueSupplier supplier, IntSetter setter, View useDuration, String durationUnit, boolean allowCustom) {
        // A null clickView binds nothing and leaves the summary untouched.
        if (clickView == null) {
            return;
        }
        // The bind-time summary goes through formatSeconds: 90 seconds reads "1:30", followed by a
        // space and the unit.
        if (useDuration != null) {
            ((TextView) useDuration).setText(formatSeconds(supplier.get()) + " " + durationUnit);
        }
        // The listener captures all arguments; the value is read from supplier again on each
        // click.
        clickView.setOnClickListener(new DurationClickListener(this, supplier, context, setter, useDuration, durationUnit, allowCustom, title));
    }


    /**
     * No zero text; negative input not allowed.
     */
    public void bindNumberInputDefault(View clickView, Context context, String title, IntValueSupplier supplier, IntSetter setter, View useNumber, String numberUnit) {
        bindNumberInputNoRange(clickView, context, title, supplier, setter, useNumber, numberUnit, null);
    }

    /**
     * 数字输入框控制
     *
     * @param clickView 点击view
     * @param context 上下文
     * @param title 标题
     * @param supplier 初始值提供器
     * @param setter 输入结果后续操作器
     * @param useNumber 结果显示的view
     * @param numberUnit 结果显示view中数值后面的单位
     * @param defaultTxt 值为0时显示的字符串
     */
    public void bindNumberInputNoRange(View clickView, final Context context, final String title, final IntValueSupplier supplier, final IntSetter setter, final View useNumber, final String numberUnit, String defaultTxt){
        // Negative input is not allowed.
        bindNumberInput(clickView, context, title, supplier, setter, useNumber, numberUnit, defaultTxt, false);
    }


    public void bindNumberInput(View clickView, final Context context, final String title, final IntValueSupplier supplier, final IntSetter setter, final View useNumber, final String numberUnit, String defaultTxt, final boolean allowNegative) {
        if (clickView == null) {
            return;
        }
        // Same rules as NumberInputOkListener: zero with defaultTxt shows defaultTxt; otherwise
        // the summary shows "value unit" only when numberUnit is non-null. With a null unit, the
        // summary keeps its layout text. For example, 15 with unit "x" gives "15 x".
        if (useNumber != null) {
            int value = supplier.get();
            if (value == 0 && defaultTxt != null) {
                ((TextView) useNumber).setText(defaultTxt);
            } else {
                if(numberUnit != null)
                    ((TextView) useNumber).setText(String.valueOf(value) + " " + numberUnit);
            }
        }
        clickView.setOnClickListener(new NumberInputClickListener(this, context, supplier, allowNegative, title, setter, useNumber, defaultTxt, numberUnit));
    }


    /**
     * seconds is just the dialog message and is shown only when non-empty. A zero initialValue
     * starts the field blank, and input is limited to unsigned digits.
     */
    public void showNumberInputDialog(final Context context, final String title, String seconds, final int initialValue, final IntSetter setter) {
        final EditText editText = createEditText(context, initialValue == 0 ? "" : Integer.toString(initialValue));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .create();
        dialog.setTitle(title);
        if (!TextUtils.isEmpty(seconds))
            dialog.setMessage(seconds);
        dialog.setView(wrapInLayout(context, editText));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                hideKeyboard(context, editText);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // initialValue is the value captured when the dialog opened. Blank or unparsable
                // text, including numbers beyond int range, falls back to it, so OK always calls
                // setter.
                int value = initialValue;
                try {
                    value = Integer.parseInt(editText.getText().toString().trim());
                } catch (Exception e) {
                }

                setter.set(value);
                hideKeyboard(context, editText);

            }
        });
        dialog.show();
    }


    /**
     * The default title comes from R.string.choose, which needs the context; a null context binds
     * nothing.
     */
    public void bindChoiceListDefaultTitle(Context context, View clickView, IntValueSupplier sinceTypeSupplier, List<ActionItem> list, View useType, ChoiceConsumer choiceConsumer) {
        if (context != null) {
            bindChoiceListNoFooter(context, clickView, sinceTypeSupplier, context.getString(R.string.choose), list, useType, choiceConsumer);
        }
    }

    /**
     * No footer view.
     */
    public void bindChoiceListNoFooter(Context context, View clickView, IntValueSupplier sinceTypeSupplier, String title, List<ActionItem> list, View useType, ChoiceConsumer choiceConsumer) {
        bindChoiceList(context, clickView, sinceTypeSupplier, title, list, useType, choiceConsumer, null);
    }

    // 多选项点击控制
    public void bindChoiceList(final Context context, View clickView, final IntValueSupplier sinceTypeSupplier, final String title, final List<ActionItem> list, View useType, final ChoiceConsumer choiceConsumer, final View xFootView) {
        // An empty list binds nothing and leaves the summary as it is.
        if (clickView == null || list.size() == 0)
            return;
        final TextView typeTxt;
        final ActionItem curSinceTypeOrigin = list.get(0);
        // The summary uses the matching item's toString, while dialog rows use getTitle when it is
        // non-null, so the two texts can differ. An unmatched type resolves to position 0 and
        // shows the first item. Exceptions, such as from the supplier, are swallowed.
        if (useType instanceof TextView) {
            typeTxt = (TextView) useType;
            try {
                int index = findIndexOfType(list, sinceTypeSupplier.get());
                if (index == -1) {
                    index = indexOfTypeOrZero(list, sinceTypeSupplier.get());
                }
                ActionItem temp = list.get(index);
                typeTxt.setText(temp.toString());
            } catch (Exception e) {
            }
        } else {
            typeTxt = null;
        }
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is recomputed on each click, so the dialog preselects the value as
                // it is now; any exception falls back to the first row.
                int index = 0;
                try {
                    index = findIndexOfType(list, sinceTypeSupplier.get());
                    if (index == -1) {
                        index = indexOfTypeOrZero(list, sinceTypeSupplier.get());
                    }
                } catch (Exception e) {
                    index = 0;
                }
                AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                        .setTitle(title)
                        .setSingleChoiceItems(toCharSequences(list), index, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertDialog alertDialog = (AlertDialog)dialog;
                                // The checked row position indexes list directly, which holds
                                // because toCharSequences keeps list order. The chosen item goes
                                // to the consumer, and its toString goes to the summary when there
                                // is one.
                                int key = alertDialog.getListView().getCheckedItemPosition();
                                ActionItem item = list.get(key);
                                if (item != null) {
                                    choiceConsumer.accept(item);
                                    if (typeTxt != null) {
                                        typeTxt.setText(item.toString());
                                    }
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                // The footer is added to the shown dialog's list view, and only when both the
                // footer and the list view exist.
                if (xFootView != null && dialog.getListView() != null) {
                    dialog.getListView().addFooterView(xFootView);
                }
            }
        });
    }

    public void bindSingleChoiceDefault(Context context, View clickView, IntValueSupplier sinceTypeSupplier, String[] titleList, View useType, IntSetter choiceConsumer) {
        // Type values equal positions, with no offset.
        bindSingleChoiceWithOffset(context, clickView, sinceTypeSupplier, titleList, 0, useType, choiceConsumer);
    }

    public void bindSingleChoiceWithOffset(Context context, View clickView, IntValueSupplier sinceTypeSupplier, String[] titleList, int choiceOffset, View useType, IntSetter choiceConsumer) {
        // Plain click, no neutral button.
        bindSingleChoice(context, clickView, sinceTypeSupplier, titleList, choiceOffset, useType, choiceConsumer, false, null, null);
    }

    /**
     * 单项点击选择控制
     *
     * @param clickView 单项点击view
     * @param context 上下文
     * @param sinceTypeSupplier 初始类型值提供器
     * @param titleList 点击选项标题
     * @param choiceOffset 类型值与选项位置之间的偏移量（类型值减去偏移量即为位置）
     * @param useType 结果显示的view
     * @param choiceConsumer 选择后续处理操作器
     * @param showLongClick 是否以长点击代替点击触发
     * @param xListRunname 额外按钮的标题
     * @param xListRunnable 额外按钮的点击处理
     */
    public void bindSingleChoice(final Context context, View clickView, final IntValueSupplier sinceTypeSupplier, final String[] titleList, final int choiceOffset, View useType, final IntSetter choiceConsumer, final boolean showLongClick, final String xListRunname, final Runnable xListRunnable) {
        // Nothing is bound without a click view, a TextView summary and at least one title.
        if (clickView == null || useType == null || !(useType instanceof TextView) || titleList.length == 0) {
            return;
        }
        final TextView typeTxt = (TextView) useType;
        try {
            // The type value minus choiceOffset is the title position: offset 1 and value 3 show
            // titleList[2]. An out-of-range position throws and is swallowed, leaving the summary
            // unchanged.
            int index = sinceTypeSupplier.get() - choiceOffset;
            String type = titleList[index];
            typeTxt.setText(type);
        } catch (Exception e) {
        }
        // Receives a list position and passes it to choiceConsumer as it is, without adding
        // choiceOffset, then shows titleList at that position. The same object is stored as
        // clickView's tag below, replacing any earlier tag, so code holding the view can reach it.
        final ResultCallback<Integer> resultCallback = new ResultCallback<Integer>() {

            @Override
            public void onResult(Integer status) {
                choiceConsumer.set(status);
                String type = titleList[status];
                typeTxt.setText(type);
            }
        };

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int choiceValue = sinceTypeSupplier.get();
                // A value past the last title falls back to choiceOffset, which preselects
                // position 0. For example, three titles, offset 0 and value 5 open with the first
                // row checked.
                if (choiceValue - choiceOffset >= titleList.length) {
                    choiceValue = choiceOffset;//防止类型越界
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                        .setTitle(R.string.choose)
                        .setSingleChoiceItems(titleList, choiceValue - choiceOffset, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertDialog alertDialog = (AlertDialog) dialog;
                                int key = alertDialog.getListView().getCheckedItemPosition();
                                resultCallback.onResult(key);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                // The neutral button exists only with a label, and xListRunnable is then run
                // without a null check, so a label needs a runnable.
                if (xListRunname != null) {
                    builder.setNeutralButton(xListRunname, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            xListRunnable.run();
                        }
                    });
                }
                builder.show();
            }
        };

        clickView.setTag(resultCallback);
        // With showLongClick, returning true consumes the long press so no click follows; a short
        // click then does nothing through this binding.
        if (showLongClick) {
            clickView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onClickListener.onClick(v);
                    return true;
                }
            });
        } else {
            clickView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 多选项点击控制
     *
     * @param context 上下文
     * @param sinceTypeSupplier 初始类型值提供器
     * @param title 标题
     * @param list 点击选项列表
     * @param choiceConsumer 后续处理操作器
     */
    public void showChoiceListDialog(Context context, IntValueSupplier sinceTypeSupplier, String title, List<ActionItem> list, final ChoiceConsumer choiceConsumer) {
        // Same selection flow as bindChoiceList without a summary view or footer; a null context
        // or an empty list shows nothing.
        if (context == null || list.size() == 0) {
            return;
        }
        final ActionItem curSinceTypeOrigin = list.get(0);
        int index = 0;
        try {
            // The position of the supplied type, or 0 when it is absent or the lookup throws.
            int found = findIndexOfType(list, sinceTypeSupplier.get());
            index = found == -1 ? indexOfTypeOrZero(list, sinceTypeSupplier.get()) : found;
        } catch (Exception e) {
        }

        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setSingleChoiceItems(toCharSequences(list), index, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alertDialog = (AlertDialog)dialog;
                        int key = alertDialog.getListView().getCheckedItemPosition();
                        // The checked row indexes list directly, matching the order
                        // toCharSequences produced.
                        ActionItem item = list.get(key);
                        if (item != null) {
                            choiceConsumer.accept(item);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }


    /**
     * Linear search for the first item whose type equals type: types 5, 7, 9 and type 7 give 1. A
     * type not in the list gives 0, the same as a match on the first item, so a missing type
     * selects the first row.
     */
    public final int findIndexOfType(List<ActionItem> list, int type) {
        int index = 0;
        for (ActionItem item : list) {
            if (type == item.getType()) {
                return index;
            }
            index++;
        }
        return 0;
    }
    /**
     * Same result as findIndexOfType using an indexed loop; index equals i when it returns, and
     * absence also gives 0.
     */
    public static int indexOfTypeOrZero(List<ActionItem> list, int type) {
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (type == list.get(i).getType()){
                return index;
            }
            index++;
        }

        return 0;
    }

    /**
     * 单选项点击控制（注意不要和多项点击混淆）
     *
     * @param context 上下文
     * @param title 标题
     * @param items 点击选项标题
     * @param choiceConsumer 后续处理操作器
     */
    public void showChoiceDialog(Context context, String title, CharSequence[] items, final IntSetter choiceConsumer) {
        // The first row is always preselected, and the consumer receives the checked position
        // itself.
        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setSingleChoiceItems(items, 0, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alertDialog = (AlertDialog)dialog;
                        int key = alertDialog.getListView().getCheckedItemPosition();
                        choiceConsumer.set(key);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * One entry per item in list order, so array position equals list index; getTitle is used when
     * non-null, otherwise toString.
     */
    public final CharSequence[] toCharSequences(List<ActionItem> list) {
        CharSequence[] charSequences = new CharSequence[list.size()];
        int index = 0;
        for (ActionItem item : list) {
            if (item.getTitle() != null) {
                charSequences[index++] =  item.getTitle();
            } else {
                charSequences[index++] = item.toString();
            }
        }

        return charSequences;
    }

    // 隐藏软键盘
    public void hideKeyboard(Context context, View editText) {
        // A null view is ignored. The keyboard is hidden for the window that holds editText, and
        // any exception, such as from a missing input service, is swallowed.
        if (editText == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * 可隐藏view的控制：已记录为隐藏（或要求隐藏）时不显示；点击其中tag为closeIcon的view并确认后隐藏并记录
     *
     * @param context       上下文
     * @param view          可隐藏的view
     * @param prefKey       记录隐藏状态的键
     * @param hidden        是否直接隐藏
     * @param clickListener view的点击监听
     */
    public void bindDismissibleView(Context context, View view, String prefKey, boolean hidden, View.OnClickListener clickListener) {
        if (context == null) {
            return;
        }
        // The view is hidden when hidden is true or when the flag stored under prefKey is true, as
        // HideConfirmListener stores it. Nothing here makes the view VISIBLE again, so otherwise
        // it keeps its current visibility.
        if (hidden || Prefs.getInstance().getBooleanOrFalse(context, prefKey)) {
            view.setVisibility(View.GONE);
        }
        // The click listener is attached even when the view is hidden.
        view.setOnClickListener(clickListener);
        // findViewWithTag searches the view and its descendants for a tag equal to "closeIcon";
        // without one, the view cannot be dismissed from here.
        View closeIcon = view.findViewWithTag("closeIcon");
        if (closeIcon != null) {
            closeIcon.setOnClickListener(new HideIconClickListener(this, context, view, prefKey));
        }
    }


    public void bindTextInputSimple(View clickView, Context context, String title, StringValueSupplier valueSupplier, OnStringValueChangedListener consumer, View summaryView) {
        // The empty unit is non-null, so the summary reads the value followed by one space, for
        // example "abc " for abc.
        bindTextInputWithUnit(clickView, context, title, valueSupplier, consumer, summaryView, "");
    }

    public void bindTextInputWithUnit(View clickView, Context context, String title, StringValueSupplier valueSupplier, OnStringValueChangedListener consumer, View summaryView, String numberUnit) {
        // No custom button, single-line input and no length limit (0).
        bindTextInput(clickView, context, title, valueSupplier, consumer, summaryView, numberUnit, null, null, false, 0);
    }

    /**
     * 文本输入框控制
     *
     * @param clickView      点击view
     * @param context        上下文
     * @param title          标题
     * @param valueSupplier  初始值提供器
     * @param consumer       后续处理（点击正确按钮）
     * @param summaryView    结果显示的view
     * @param numberUnit     结果后的 单位
     * @param customTitle    自定义标题（作为按钮显示）
     * @param customRunnable 自定义处理（按钮点击事件）
     * @param multiline      是否多行输入
     * @param maxLength      限制最大长度
     */
    public void bindTextInput(View clickView, final Context context, final String title, final StringValueSupplier valueSupplier, final OnStringValueChangedListener consumer, final View summaryView, final String numberUnit, final String customTitle, final Runnable customRunnable, final boolean multiline, final int maxLength) {
        if (clickView == null) {
            return;
        }
        // The bind-time summary shows "value unit", or the value alone when the unit is null,
        // matching TextInputOkListener.
        if (summaryView != null) {
            ((TextView) summaryView).setText(numberUnit != null ? valueSupplier.getValue() + " " + numberUnit : valueSupplier.getValue());
        }
        clickView.setOnClickListener(new TextInputClickListener(this, context, multiline, maxLength, valueSupplier, title, consumer, summaryView, numberUnit, customTitle, customRunnable));
    }


    /**
     * 文本输入框控制
     *
     * @param context        上下文
     * @param title          标题
     * @param valueSupplier  初始值提供器
     * @param consumer       后续处理（点击正确按钮）
     * @param summaryView    结果显示的view
     * @param numberUnit     结果后的 单位
     * @param customTitle    自定义标题（作为按钮显示）
     * @param customRunnable 自定义处理（按钮点击事件）
     */
    public AlertDialog showTextInputDialog(final Context context, final String title, final StringValueSupplier valueSupplier, final OnStringValueChangedListener consumer, final View summaryView, final String numberUnit, final String customTitle, final Runnable customRunnable) {
        // A finishing or destroyed Activity gets no dialog and null is returned, so callers must
        // handle null.
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return null;
        }
        final EditText editText = createEditText(context, "");
        // The field stays blank when the supplier reports an empty value.
        if (!valueSupplier.isEmpty()) {
            editText.setText(valueSupplier.getValue());
        }

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .create();
        dialog.setTitle(title);
        dialog.setView(wrapInLayout(context, editText));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                hideKeyboard(context, editText);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                String value = editText.getText().toString().trim();
                consumer.onValueChanged(value);
                // Unlike TextInputOkListener, the summary is updated only when a unit is given;
                // with a null unit it is left as it is even if summaryView is set.
                if (summaryView != null && numberUnit != null) {
                    ((TextView) summaryView).setText(value + " " + numberUnit);
                }
                hideKeyboard(context, editText);
            }
        });
        if (customTitle != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, customTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (customRunnable != null) {
                        customRunnable.run();
                    }
                }
            });
        }

        // The shown dialog is returned so the caller can dismiss it.
        dialog.show();
        return dialog;
    }


    /**
     * 文本输入框控制（可以用初始值）
     *
     * @param context        上下文
     * @param title          标题
     * @param desc           描述
     * @param oldValue       初始值
     * @param consumer       后续处理（点击正确按钮）
     */
    public void showTextInputWithValue(final Context context, final String title, final String desc, final String oldValue, final OnStringValueChangedListener consumer) {
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }
        // oldValue fills the field only when non-empty, and desc becomes the message only when
        // non-empty.
        final EditText editText = createEditText(context, "");
        if (!TextUtils.isEmpty(oldValue)) {
            editText.setText(oldValue);
        }

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .create();
        dialog.setTitle(title);
        if (!TextUtils.isEmpty(desc))
            dialog.setMessage(desc);
        dialog.setView(wrapInLayout(context, editText));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                hideKeyboard(context, editText);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // The trimmed text goes to the consumer, even when empty; nothing else is updated.
                String value = editText.getText().toString().trim();
                consumer.onValueChanged(value);
                hideKeyboard(context, editText);
            }
        });
        // An exception from show is caught and printed, so no dialog appears and the caller
        // carries on.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 消息确定提示框
     *
     * @param context            上下文
     * @param title              标题
     * @param msg                提示消息
     * @param positiveClickEvent 点击确定的事件触发
     */
    public void showMessageDialog(Context context, String title, String msg, final Runnable positiveClickEvent, boolean negativeButton, String customTitle, final Runnable customRunnable) {
        if (context == null) {
            return;
        }
        // Nothing is shown for a null context or for a finishing or destroyed Activity.
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (positiveClickEvent != null) {
                                    positiveClickEvent.run();
                                }
                            }
                        });
        // The cancel button is optional and only closes the dialog; the neutral button needs both
        // customTitle and customRunnable.
        if (negativeButton) {
            builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        if (customTitle != null && customRunnable != null) {
            builder.setNeutralButton(customTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    customRunnable.run();
                }
            });
        }

        builder.show();
    }

    public void showNoticeDialog(final Context context, String msg) {
        // context is dereferenced here for the title before showMessageDialog's null check, so it
        // must be non-null.
        showMessageWithTitle(context, context.getString(R.string.notice_alert_title), msg);
    }

    public void showMessageWithTitle(Context context, String title, String msg) {
        // OK only closes the dialog.
        showMessageWithAction(context, title, msg, null);
    }

    public void showMessageWithAction(Context context, String title, String msg, Runnable positiveClickEvent) {
        // Only an OK button, which runs positiveClickEvent when it is non-null.
        showMessageDialog(context, title, msg, positiveClickEvent, false, null, null);
    }

    public void showMessageCancelable(Context context, String title, String msg, Runnable positiveClickEvent, boolean negativeButton) {
        showMessageDialog(context, title, msg, positiveClickEvent, negativeButton, null, null);
    }

    public AlertDialog showTextInputSimpleDialog(final Context context, final String title, final StringValueSupplier valueSupplier, final OnStringValueChangedListener consumer) {
        // No summary, unit or custom button; may return null, like showTextInputDialog.
        return showTextInputDialog(context, title, valueSupplier, consumer, null, null, null, null);
    }


    /**
     * 确认对话框（用户确认OK按钮执行后续处理操作关闭对话窗口）
     *
     * @param context  上下文
     * @param title    标题
     * @param runnable 后续操作处理
     */
    public void showConfirmDialog(final Context context, final String title, final Runnable runnable) {
        // A null context shows nothing, but unlike the message dialogs there is no
        // finishing-Activity check. runnable is run on yes without a null check.
        if (context == null) {
            return;
        }

        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setMessage(context.getString(R.string.are_you_sure))
                .setPositiveButton(context.getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                runnable.run();
                            }
                        })
                .setNegativeButton(context.getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
    }

    /**
     * 进度对话框(水平进度条)
     */
    public ProgressDialog createProgressDialog(Context context, String title, String msg) {
        // The dialog is shown before it is returned, so the caller owns dismissing it.
        // Indeterminate mode is on, so the 0 to 100 progress values have no visible effect until
        // setIndeterminate(false) is called.
        ProgressDialog progressBar = new ProgressDialog(context);
        progressBar.setIndeterminate(true);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setTitle(title);
        progressBar.setMessage(msg);
        progressBar.show();
        return progressBar;
    }


    /**
     * The seconds are multiplied into milliseconds since the epoch and formatted in GMT, so
     * HH:mm:ss reads as the duration. A new formatter per call avoids sharing a SimpleDateFormat,
     * which is not thread-safe. For example, 3725 becomes "01:02:05", then "1:02:05" after
     * trimTimeText.
     */
    public String formatSeconds(int s) {
        final java.text.DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        String valueTxt = formatter.format(s * 1000);
        return trimTimeText(valueTxt);
    }

    /**
     * Strips a leading zero hour, then one leading zero: 90 s gives "00:01:30", then "01:30", then
     * "1:30". 5 s gives "0:05", and 3725 s keeps its hour as "1:02:05".
     */
    public static String trimTimeText(String timeText) {
        if (timeText.startsWith("00:")) {
            timeText = timeText.substring(3);
        }
        if (timeText.startsWith("0")) {
            timeText = timeText.substring(1);
        }
        if (timeText.startsWith(":")) {
            timeText = timeText.substring(1);
        }

        return timeText;
    }


    /**
     * hint is used as the initial text, not as a hint. An empty string leaves the field blank, and
     * a null one would throw on isEmpty. Input starts as plain text, and callers override the type
     * where needed.
     */
    public static EditText createEditText(Context context, String hint) {
        final EditText editText = new EditText(new ContextThemeWrapper(context, R.style.MyAlertDialogEditTextStyle), null,
                R.style.MyAlertDialogEditTextStyle);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        if (!hint.isEmpty()) {
            editText.setText(hint);
        }
        return editText;
    }


    /**
     * Wraps the field in a vertical LinearLayout, centered horizontally, with 12dp padding on
     * every side converted to pixels, for use as a dialog's content view.
     */
    public static View wrapInLayout(Context context, View view) {
        LinearLayout v = new LinearLayout(context);
        v.setOrientation(LinearLayout.VERTICAL);
        v.setGravity(Gravity.CENTER_HORIZONTAL);

        int pad = AppUtils.dpToPx(context, 12.0F);
        v.setPadding(pad, pad, pad, pad);
        v.addView(view);
        return v;
    }

}
