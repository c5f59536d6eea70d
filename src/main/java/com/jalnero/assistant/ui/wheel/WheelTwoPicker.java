/*
 * Lays out two WheelPicker columns side by side to choose a WorkTypeData entry and one of its
 * WorkTypeChild entries, and exposes the choice through the TwoLevelPicker methods. The
 * constructor fills the first column from the given list, then fills the second column from the
 * first entry's children. Picking in the first column rebuilds the second from that entry's
 * children and resets it to the top. Selection changes, plus one pass just before the first draw,
 * are reported to an optional scroll listener. setSelectPositionByCode moves both columns by
 * matching dictName text.
 */
package com.jalnero.assistant.ui.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.jalnero.assistant.model.bean.WorkTypeChild;
import com.jalnero.assistant.model.bean.WorkTypeData;

import java.util.ArrayList;
import java.util.List;

import picker.TwoLevelPicker;

public class WheelTwoPicker extends LinearLayout implements TwoLevelPicker {
  public static final String TAG = "WheelTwoPicker";
  public final static float TEXT_SIZE_DP = 20f;
  public final static float ITEM_SPACING_DP = 10f;
  public final static String SELECTED_TEXT_COLOR = "#333333";
  public static final int INITIAL_INDEX = 0;
  public Context context;
  public WheelPicker provincePicker;
  public WheelPicker cityPicker;

  public List<WorkTypeData> provinces;
  public List<WorkTypeChild> children;

  public List<String> provinceNames;
  public List<String> cityNames;
  public OnWheelScrollListener scrollListener;

  public WheelTwoPicker(Context context, List<WorkTypeData> data) {
    this(context, null ,data);
  }

  /**
   * Order matters: initViews creates the pickers and name lists that fillProvinces writes into.
   * The data list must also hold at least one entry, because fillProvinces reads index 0.
   */
  public WheelTwoPicker(Context context, AttributeSet attrs, List<WorkTypeData> prov) {
    super(context, attrs);
    initViews(context);
    this.provinces = prov;
    fillProvinces(); //set the first data list
    addListeners(); //handle the picker interactions
    // The one-shot pre-draw listener removes itself and then notifies, so a listener set after
    // construction still hears the initial selection once the view is about to be drawn.
    getViewTreeObserver().addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            notifyScrollListener();
            return true;
          }
        }
    );
  }

  @Override
  public void setTextSizeWithUnit(int unit, float size) {
    if (provincePicker != null) {
      provincePicker.setTextSizeWithUnit(unit, size);
    }

    if (cityPicker != null) {
      cityPicker.setTextSizeWithUnit(unit, size);
    }
  }

  public final void initViews(Context context) {
    setOrientation(HORIZONTAL);
    this.context = context;
    provinceNames = new ArrayList<>();
    cityNames = new ArrayList<>();
    provincePicker = new WheelPicker(context);
    cityPicker = new WheelPicker(context);
    provincePicker.setItemAlign(2);
    cityPicker.setItemAlign(0);
    setupPicker(provincePicker, 1);
    setupPicker(cityPicker, 1);
  }

  /**
   * 设置 Picker 的参数
   * @param picker 选择器、
   * @param weight 布局权重
   */
  public final void setupPicker(WheelPicker picker, float weight) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );
    // Margins are raw pixels, not converted from dp like the text size and item spacing.
    params.setMargins(5, 5, 5, 5);
    // Width 0 with a weight lets the layout split horizontal space by weight; both columns use
    // weight 1, so each gets half.
    params.width = 0;
    params.weight = weight;
    picker.setItemTextSize(dpToPx(context, TEXT_SIZE_DP));
    picker.setSelectedItemTextColor(Color.parseColor(SELECTED_TEXT_COLOR));
    picker.setCurved(true);
    picker.setVisibleItemCount(7);
    picker.setAtmospheric(true);
    picker.setItemSpace(dpToPx(context, ITEM_SPACING_DP));
    picker.setLayoutParams(params);
    addView(picker);
  }

  public final void addListeners() {
    provincePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
      @Override
      public void onItemSelected(WheelPicker picker, Object data, int position) {
        children = provinces.get(position).getChild();
        // The second column is rebuilt for the new position and reset to its first item before the
        // listener is notified, so the listener sees a matching child.
        setCityAndAreaData(position);
        notifyScrollListener();
      }
    });

    cityPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
      @Override
      public void onItemSelected(WheelPicker picker, Object data, int position) {
        notifyScrollListener();
      }
    });
  }

  /**
   * Names are added in list order, so a first-column position indexes straight into provinces,
   * which getProvince relies on.
   */
  public final void fillProvinces() {
    for (WorkTypeData province : provinces) {
      provinceNames.add(province.getDictName());
    }
    provincePicker.setData(provinceNames);
    setCityAndAreaData(INITIAL_INDEX);
  }

  /**
   * The same cityNames list is cleared and refilled each time. A null or empty child list leaves
   * the second column with no items, and getCity then returns null.
   */
  private void setCityAndAreaData(int index) {
    children = provinces.get(index).getChild();
    cityNames.clear();
    if (children!=null && children.size()>0) {
      for (WorkTypeChild workTypeChild : children) {
        cityNames.add(workTypeChild.getDictName());
      }
    }
    cityPicker.setData(cityNames);
    // Resetting to index 0 keeps the second column's position within the new, possibly shorter,
    // list.
    cityPicker.setSelectedItemPosition(INITIAL_INDEX);
  }

  public final void notifyScrollListener() {
    if (null != scrollListener) scrollListener.onWheelScroll(this);
  }

  public interface OnWheelScrollListener {
    void onWheelScroll(TwoLevelPicker picker);
  }

  public void setOnWheelScrollChangeListener(OnWheelScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  @Override
  public void setItemTextSize(float size) {
    if (provincePicker != null) {
      provincePicker.setItemTextSize(size);
    }
    if (cityPicker != null) {
      cityPicker.setItemTextSize(size);
    }
  }

  @Override
  public WorkTypeData getProvince() {
    return provinces.get(provincePicker.getCurrentItemPosition());
  }

  @Override
  public WorkTypeChild getCity() {
    // Returns null when the selected entry has no children; otherwise the second column's position
    // indexes the current children list.
    if (children!=null && children.size()>0) {
      return children.get(cityPicker.getCurrentItemPosition());
    }
    return null;
  }

  @Override
  public void setSelectPositionByCode(String code) {
    // Returns without any change for null or for the placeholder prompt text.
    if (code == null || code.equals("请选择工作类型")) {
      return;
    }

    // Without a slash, the code is matched only against first-level names. The first match is
    // selected, and the second column is rebuilt and reset to its first item.
    if (!code.contains("/")) {
      for (int i = 0; i < provinces.size(); i++) {
        WorkTypeData provinceEntity = provinces.get(i);
        if (provinceEntity.getDictName().equals(code)) {
          provincePicker.setSelectedItemPosition(i);
          setCityAndAreaData(i);
          break;
        }
      }
    } else {
      // With a slash, the code is split into a first-level name and a second-level name; for
      // example, "A/B" selects entry A and then its child B. Parts after the second are ignored.
      // Both of the first two parts must be non-empty, since mcode[1] is read without a length
      // check.
      String[] mcode = code.split("/");
      String pro = mcode[0];
      String cty = mcode[1];
      for (int i = 0; i < provinces.size(); i++) {
        WorkTypeData provinceEntity = provinces.get(i);
        if (provinceEntity.getDictName().equals(pro)) {
          provincePicker.setSelectedItemPosition(i);
          setCityAndAreaData(i);
          List<WorkTypeChild> area = provinces.get(i).getChild();
          if (area.size() > 0) {
            for (int j = 0; j < area.size(); j++) {
              WorkTypeChild areaEntity = area.get(j);
              if (areaEntity.getDictName() != null) {
                if (areaEntity.getDictName().equals(cty)) {
                  // If no child name matches, the second column stays on index 0 as set by
                  // setCityAndAreaData; children with a null name are skipped.
                  cityPicker.setSelectedItemPosition(j);
                  break;
                }
              }
            }
          }
          break;
        }
      }
    }
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.33, 20dp gives 26.6
   * + 0.5 = 27.1, so 27 px.
   */
  public final int dpToPx(Context context, float dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }
}
