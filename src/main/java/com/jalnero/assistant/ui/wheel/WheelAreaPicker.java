/*
 * Three linked wheels for choosing a place from a tree of CityData. Each wheel's rows are the
 * texts of one list: the provinces, the children of the selected province and the children of the
 * selected city. Scrolling a wheel refills the wheels to its right before the outside listener is
 * told, so the listener reads a matching set. The getters look up the selected items by wheel
 * position, and setSelectPositionByCode searches the tree to set all three positions.
 */
package com.jalnero.assistant.ui.wheel;

import android.content.Context;
import android.widget.LinearLayout;

import com.jalnero.assistant.model.bean.CityData;

import java.util.ArrayList;
import java.util.List;

import picker.AreaPicker;

/**
 * Province, city and area wheels over a CityData tree (each level's children are the next
 * level). Changing the province or city refills the wheels to its right from their first item; a
 * level with no children shows an empty wheel and reads as an empty CityData.
 */
public class WheelAreaPicker extends LinearLayout implements AreaPicker {
    public WheelPicker provincePicker;
    public WheelPicker cityPicker;
    public WheelPicker areaPicker;
    public List<CityData> provinces;
    private OnWheelScrollListener scrollListener;

    public WheelAreaPicker(Context context, List<CityData> list) {
        super(context);
        setOrientation(HORIZONTAL);
        // A null list becomes an empty one, so the wheels and getters can index it without checks.
        provinces = list == null ? new ArrayList<CityData>() : list;
        provincePicker = addPicker();
        cityPicker = addPicker();
        areaPicker = addPicker();
        provincePicker.setData(names(provinces));
        // The province wheel starts at row 0, so this fills the city and area wheels for the first
        // province.
        fillCities(0);
    }

    private WheelPicker addPicker() {
        WheelPicker picker = new WheelPicker(getContext());
        picker.setOnWheelScrollChangeListener(new WheelPicker.OnWheelScrollChangeListener() {
            @Override
            public void onWheelScroll(WheelPickerView wheelView) {
                // The fields are compared by identity; scrolling the area wheel refills nothing.
                if (wheelView == provincePicker) {
                    fillCities(0);
                } else if (wheelView == cityPicker) {
                    fillAreas(0);
                }
                // Called after the refill so the listener sees the new city and area rows.
                if (scrollListener != null) {
                    scrollListener.onWheelScroll(WheelAreaPicker.this);
                }
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private static List<String> names(List<CityData> list) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (CityData item : list) {
                // A null text becomes an empty row, so row positions still match list indexes.
                names.add(item.getText() == null ? "" : item.getText());
            }
        }
        return names;
    }

    private static List<CityData> childrenOf(CityData parent) {
        return parent == null || parent.getChildren() == null ? new ArrayList<CityData>() : parent.getChildren();
    }

    private static CityData pick(List<CityData> list, int position) {
        // An out-of-range position gives null, e.g. position 0 of an empty city list.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    private void fillCities(int cityPosition) {
        cityPicker.setData(names(childrenOf(pick(provinces, provincePicker.getCurrentItemPosition()))));
        cityPicker.setSelectedItemPosition(cityPosition);
        // fillAreas reads the city wheel's position, so it runs after that position is set.
        fillAreas(0);
    }

    private void fillAreas(int areaPosition) {
        areaPicker.setData(names(childrenOf(getCityOrNull())));
        areaPicker.setSelectedItemPosition(areaPosition);
    }

    private CityData getCityOrNull() {
        return pick(childrenOf(pick(provinces, provincePicker.getCurrentItemPosition())), cityPicker.getCurrentItemPosition());
    }

    @Override
    public CityData getProvince() {
        CityData province = pick(provinces, provincePicker.getCurrentItemPosition());
        return province == null ? new CityData() : province;
    }

    @Override
    public CityData getCity() {
        CityData city = getCityOrNull();
        return city == null ? new CityData() : city;
    }

    @Override
    public CityData getArea() {
        CityData area = pick(childrenOf(getCityOrNull()), areaPicker.getCurrentItemPosition());
        return area == null ? new CityData() : area;
    }

    @Override
    public String getSSQ() {
        StringBuilder text = new StringBuilder();
        // Texts are joined with no separator; a level whose text is null adds nothing.
        for (CityData item : new CityData[]{getProvince(), getCity(), getArea()}) {
            if (item.getText() != null) {
                text.append(item.getText());
            }
        }
        return text.toString();
    }

    /**
     * Selects the entry whose id is code, at whichever level it is found (province, city or
     * area); an unknown code leaves the selection unchanged.
     */
    @Override
    public void setSelectPositionByCode(String code) {
        if (code == null) {
            return;
        }
        // Provinces are searched in order, and the first province or city hit ends the search.
        // setSelectedItemPosition does not notify listeners, so the dependent wheels are refilled
        // here explicitly.
        for (int p = 0; p < provinces.size(); p++) {
            List<CityData> cities = childrenOf(provinces.get(p));
            if (code.equals(provinces.get(p).getId())) {
                provincePicker.setSelectedItemPosition(p);
                fillCities(0);
                return;
            }
            for (int c = 0; c < cities.size(); c++) {
                List<CityData> areas = childrenOf(cities.get(c));
                int a = -1;
                // There is no break, so when several areas of one city share the code, the last
                // one is selected.
                for (int i = 0; i < areas.size(); i++) {
                    if (code.equals(areas.get(i).getId())) {
                        a = i;
                    }
                }
                // E.g. an area at index 2 of city 1 in province 3 selects 3, 1 and 2; a matching
                // city id with no matching area selects its first area.
                if (a >= 0 || code.equals(cities.get(c).getId())) {
                    provincePicker.setSelectedItemPosition(p);
                    fillCities(c);
                    areaPicker.setSelectedItemPosition(Math.max(a, 0));
                    return;
                }
            }
        }
    }

    @Override
    public void setItemTextSize(float size) {
        provincePicker.setItemTextSize(size);
        cityPicker.setItemTextSize(size);
        areaPicker.setItemTextSize(size);
    }

    @Override
    public void setTextSizeWithUnit(int unit, float size) {
        provincePicker.setTextSizeWithUnit(unit, size);
        cityPicker.setTextSizeWithUnit(unit, size);
        areaPicker.setTextSizeWithUnit(unit, size);
    }

    public void setOnWheelScrollChangeListener(OnWheelScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnWheelScrollListener {
        void onWheelScroll(AreaPicker picker);
    }
}
