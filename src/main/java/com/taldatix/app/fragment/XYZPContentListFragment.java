/*
 * Drives a filter bar of drop-down menus above a content list: a single-choice position list, a
 * multi-choice city grid, and a last tab with no menu that switches a "myzone" mode for logged-in
 * users. The selections live in fields copied from the FilterStore singleton. City picks are
 * edited on a private copy and written back only by the confirm button, while a position pick is
 * stored at once. Each change ends in updateFilterTabs, which rebuilds the tag strip and tab
 * highlights, and then in loadData. EventBus posts tell other screens of changes, and
 * ContentEvents from other senders make onResume re-sync from the store.
 */
package com.taldatix.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.taldatix.app.Item.SimpleSelectionItem;
import com.taldatix.app.R;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.JsonDataLoader;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.storage.FilterStore;
import com.taldatix.app.tools.event.ContentEvent;
import com.taldatix.app.widget.DropDownMenu;
import com.taldatix.app.widget.NoScrollGridView;
import com.taldatix.app.widget.adapter.CitySelectionAdapter;
import com.taldatix.app.widget.adapter.MenuListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYZPContentListFragment extends BaseFragment implements CitySelectionAdapter.CitySelectListener {

    /**
     * Either "myzone" while the mode is on, or null; it is mirrored into filterStore each time it
     * changes.
     */
    private String                 zoneTag;
    private FilterStore            filterStore       = FilterStore.getInstance();
    /**
     * Working copy of the store's city list, so toggles made in the open menu reach the store only
     * through saveFilterState.
     */
    private List<SimpleSelectionItem> selectedCities;
    private SimpleSelectionItem       selectedPosition;
    /**
     * Set only by ContentEvents from other senders and read in onResume.
     */
    private boolean                needsRefresh=false;

    /**
     * Does nothing when logged out. Otherwise it recolours the tab at index 4, stores the "myzone"
     * tag, hides the tag strip and locks every other tab so that filters can't be changed while
     * the mode is on.
     */
    private void applyMyZoneMode() {
        if (LoginManager.getInstance().isLoggedIn()) {
            dropDownMenu.setTabTitle("退出收藏", 4, Color.parseColor("#f76120"));
            zoneTag = "myzone";
            filterStore.setZoneTag(zoneTag);
            EventBus.getDefault().post(1);
            hideTagView();
            loadData();
            dropDownMenu.setTabClickableWithoutLast(false);
        }
    }

    /**
     * Undoes applyMyZoneMode; the tag strip comes back only if updateFilterTabs left tags in it,
     * since an empty strip stays hidden.
     */
    private void applyMyCollectionMode() {
        if (LoginManager.getInstance().isLoggedIn()) {
            dropDownMenu.setTabTitle("我的收藏", 4, Color.parseColor("#333333"));
            zoneTag = null;
            filterStore.setZoneTag(zoneTag);
            EventBus.getDefault().post(1);
            loadData();
            if (selectedTagView.getItemCounts() > 0)
            {
                showTagView();
            }
            dropDownMenu.setTabClickableWithoutLast(true);
        }
    }

    /**
     * Rebuilds the tag strip from the current picks. The default picks ("全部职位" alone, or "全国" as
     * the only city) add no tag. For example, two chosen cities and no position give two tags,
     * with tab 2 highlighted and tab 0 not.
     */
    private void updateFilterTabs()
    {
        selectedTagView.clear();
        boolean hasPosition=false;
        if (selectedPosition!=null&&!selectedPosition.getTitle().equals("全部职位"))
        {
            selectedTagView.addItem(selectedPosition.getTitle());
            hasPosition=true;
        }
        boolean hasCities=false;
        if (selectedCities!=null&&selectedCities.size()>0&&!(selectedCities.size()==1&&selectedCities.get(0).getTitle().equals("全国")))
        {
            hasCities=true;
            for (SimpleSelectionItem city:selectedCities)
            {
                selectedTagView.addItem(city.getTitle());
            }
        }
        if (selectedTagView.getItemCounts()==0)
        {
            hideTagView();
        }
        else
        {
            // In my-zone mode the tags are still collected but the strip is not shown.
            if (zoneTag==null)
            {
                showTagView();
            }
        }
        if (dropDownMenu!=null) {
            dropDownMenu.getTab(0).setSelected(hasPosition);
            dropDownMenu.getTab(2).setSelected(hasCities);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        List<String> headers = new ArrayList<String>();
        headers.add("职位类别");
        headers.add("涉及城市");
        headers.add("我的收藏");
        dropDownMenu.setMenuAdapter(new FilterMenu(headers, getActivity()));

        // A click on the tab without a menu. Returning false when logged out lets the login screen
        // open without a mode change; otherwise the new selected state picks the mode.
        dropDownMenu.setOnClickNoMenuTabListner(new DropDownMenu.OnNoMenuTabClickListener() {
            @Override
            public boolean onNoMenuTabClick(View tab, boolean selected) {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    CommonUtils.startLogin(getActivity());
                    return false;
                }
                if (selected)
                {
                    applyMyZoneMode();
                }
                else
                {
                    applyMyCollectionMode();
                }
                return true;
            }
        });


        // Runs after the menus are set up, so the tags match the filter loaded in onViewCreated.
        updateFilterTabs();

        // A stored "myzone" tag is honoured only if the user is still logged in; otherwise it is
        // cleared in the store too, and the change is announced.
        if ("myzone".equals(zoneTag)) {
            if (LoginManager.getInstance().isLoggedIn()) {
                dropDownMenu.switchLastTab();
                applyMyZoneMode();
            }else {
                zoneTag = null;
                filterStore.setZoneTag(zoneTag);
                EventBus.getDefault().post(1);
            }
        }
    }

    /**
     * Supplies the menu panels: index 0 is the position list, index 1 is the city grid, and the
     * last header has no panel. The same instance handles item clicks for both panels.
     */
    public class FilterMenu extends DropDownMenu.DropDownMenuAdapter implements AdapterView.OnItemClickListener {
        private List<String> menuTitles;
        private Context      context;
        private LayoutInflater inflater;
        ListView               positionList;
        CitySelectionAdapter   hotCityAdapter, otherCityAdapter;
        private View positionView, cityView;
        private NoScrollGridView hotCityGrid, otherCityGrid;

        public FilterMenu(List<String> titles, Context ctx) {
            this.menuTitles = titles;
            context = ctx;
            inflater = LayoutInflater.from(context);
        }

        /**
         * The list gets its adapter inside fillPositions. The restore step relies on position ids
         * matching list rows: "全部职位" has id 0, and trade n has id n.
         */
        private void bindPositionList(View inflate) {
            // find view
            positionList = (ListView) inflate.findViewById(R.id.list_position);
            positionList.setDividerHeight(0);
            // add callback
            positionList.setOnItemClickListener(this);

            // prepare data
            JsonDataLoader.getInstance().load(new JsonDataLoader.JsonDataListener() {
                @Override
                public void onLoaded(JSONObject data) {
                    fillPositions(data);
                }

                @Override
                public void onUpdated(JSONObject data) {
                    fillPositions(data);
                }
            });

            // restore select index
            int index = 0;
            if (selectedPosition != null)
                index = Integer.parseInt(selectedPosition.id);

            ((MenuListAdapter) positionList.getAdapter()).setSelected(index);
        }

        /**
         * Three cases. If "全国" is clicked, or is the only pick, an unchecked item replaces the
         * whole selection; for example, clicking a city while only "全国" is picked leaves just that
         * city. A checked city is removed. An unchecked city is added unless five are already
         * chosen, in which case a toast is shown.
         */
        private void toggleCity(SimpleSelectionItem item) {
            boolean isAll = false;
            if (selectedCities.size() == 1 && selectedCities.get(0).getTitle().equals("全国"))
                isAll = true;
            if (item.getTitle().equals("全国") || isAll) {
                if (!item.isChecked) {
                    item.isChecked = true;
                    for (SimpleSelectionItem c:selectedCities)
                        c.isChecked = false;
                    selectedCities.clear();
                    selectedCities.add(item);
                    this.hotCityAdapter.notifyDataSetChanged();
                    this.otherCityAdapter.notifyDataSetChanged();
                }
            } else if (item.isChecked) {
                item.isChecked = false;
                selectedCities.remove(item);
            } else {
                if (selectedCities.size() >= 5) {
                    CommonUtils.showToast("最多选择5个城市", getActivity());
                    return;
                }
                item.isChecked = true;
                selectedCities.add(item);
            }
            // An empty selection falls back to the first hot entry, which fillCities makes the
            // "全国" item.
            if (selectedCities.size()==0)
            {
                selectedCities.add(hotCityAdapter.getItems().get(0));
                hotCityAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Can run twice, once for loaded data and once for updated data; each call builds a fresh
         * list and a new adapter.
         */
        private void fillPositions(JSONObject data) {
            List<SimpleSelectionItem> positions = new ArrayList<SimpleSelectionItem>();
            if (null != data) {
                try {
                    positions.clear();
                    SimpleSelectionItem total = new SimpleSelectionItem("全部职位");
                    total.id = String.valueOf(0);
                    positions.add(total);
                    if (selectedPosition == null)
                        selectedPosition = total;

                    JSONObject trades = data.getJSONObject("trade");
                    int tradeId = 1;
                    // Trade keys are read as "1", "2", … until the first missing key, so with keys
                    // 1, 2 and 4 only trades 1 and 2 are listed.
                    while (trades.has(String.valueOf(tradeId))) {
                        SimpleSelectionItem item = new SimpleSelectionItem(trades.getString(String.valueOf(tradeId)));
                        item.id = String.valueOf(tradeId);
                        positions.add(item);
                        tradeId += 1;
                    }
                    positionList.setAdapter(new MenuListAdapter(context, positions));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 底部的清除和确认按钮
         */
        private void bindCityViews(View inflate) {
            hotCityGrid = (NoScrollGridView) inflate.findViewById(R.id.grid_hot_city);
            otherCityGrid = (NoScrollGridView) inflate.findViewById(R.id.grid_other_city);
            hotCityGrid.setOnItemClickListener(this);
            otherCityGrid.setOnItemClickListener(this);

            // prepare data
            if (null == hotCityAdapter) {
                hotCityAdapter = new CitySelectionAdapter(context);
                otherCityAdapter = new CitySelectionAdapter(context);

                hotCityAdapter.setSelectListener(XYZPContentListFragment.this);
                otherCityAdapter.setSelectListener(XYZPContentListFragment.this);

                hotCityGrid.setAdapter(hotCityAdapter);
                otherCityGrid.setAdapter(otherCityAdapter);
                JsonDataLoader.getInstance().load(new JsonDataLoader.JsonDataListener() {
                    @Override
                    public void onLoaded(JSONObject data) {
                        fillCities(data);
                    }

                    @Override
                    public void onUpdated(JSONObject data) {
                        fillCities(data);
                    }
                });
            }

            // add clear button callback
            inflate.findViewById(R.id.button_clear_city).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing unchecks every pick and falls back to the first hot entry, but
                    // leaves the store alone until the selection is confirmed.
                    for (SimpleSelectionItem city:selectedCities)
                        city.isChecked=false;
                    selectedCities.clear();
                    selectedCities.add(hotCityAdapter.getItems().get(0));
                    hotCityAdapter.notifyDataSetChanged();
                    otherCityAdapter.notifyDataSetChanged();
                }
            });

            // add finish button
            inflate.findViewById(R.id.button_select_city).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before confirmSelection, whose call to updateFilterTabs clears this
                    // highlight again if only "全国" is chosen.
                    dropDownMenu.getTab(2).setSelected(true);
                    confirmSelection();
                }
            });
        }

        /**
         * The "全国" entry is checked only when nothing is selected yet. Each city's id is its
         * title's hashCode, and it is marked checked if selectedCities already contains it by
         * SimpleSelectionItem's equality. Cities 0 to 4 join "全国" in the hot grid, so that grid
         * holds six entries, and the rest go to the other grid.
         */
        private void fillCities(JSONObject data) {
            List<SimpleSelectionItem> otherCities = new ArrayList<SimpleSelectionItem>();
            List<SimpleSelectionItem> hotCities = new ArrayList<SimpleSelectionItem>();
            if (null != data) {
                try {
                    hotCities.clear();
                    otherCities.clear();
                    SimpleSelectionItem total = new SimpleSelectionItem("全国");
                    total.id = String.valueOf(total.hashCode());
                    if (selectedCities.size()==0)
                    {
                        total.isChecked = true;
                        selectedCities.add(total);
                    }
                    hotCities.add(total);
                    JSONArray cityArray = data.getJSONArray("city");
                    for (int index = 0; index < cityArray.length(); index++) {
                        SimpleSelectionItem item = new SimpleSelectionItem(cityArray.getString(index));
                        item.id = String.valueOf(item.getTitle().hashCode());
                        if (selectedCities.contains(item))
                            item.isChecked = true;
                        if (index <= 4)
                            hotCities.add(item);
                        else
                            otherCities.add(item);
                    }
                    otherCityAdapter.setItems(otherCities);
                    otherCityAdapter.notifyDataSetChanged();

                    hotCityAdapter.setItems(hotCities);
                    hotCityAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Inflated once; on later openings the kept view only takes focus again.
         */
        private View getPositionView() {
            if (null == positionView) {
                positionView = inflater.inflate(R.layout.menu_position_view_layout, null);
                bindPositionList(positionView);
            } else
                positionList.requestFocus();
            return positionView;
        }

        /**
         * Closes the menu, writes the cities to the store, refreshes the tags and reloads.
         */
        private void confirmSelection() {
            dropDownMenu.closeMenu();
            saveFilterState();
            updateFilterTabs();
            loadData();
        }

        private View getCityView() {
            // Recopied from the store on each opening, so toggles made before closing without
            // confirming are dropped. It must be set before bindCityViews, because fillCities
            // reads it.
            selectedCities=new ArrayList<SimpleSelectionItem>(FilterStore.getInstance().selectedCities);
            if (null == cityView) {
                cityView = inflater.inflate(R.layout.menu_city_view_layout, null);
                bindCityViews(cityView);
            } else {
                refreshCityAdapters();
                otherCityGrid.requestFocus();
                hotCityGrid.requestFocus();
                cityView.requestFocus();
            }
            return cityView;
        }


        @Override
        public int getMenuCount() {
            return menuTitles != null ? menuTitles.size() : 0;
        }

        @Override
        public int getMenuType(int menuPosition) {
            // The last header (我的收藏) is reported as type 1, and createMenuView returns no view for
            // it; its clicks go to the listener set in initViews.
            return menuPosition == getMenuCount() - 1 ? 1 : super.getMenuType(menuPosition);
        }

        @Override
        public View createMenuView(int menuPos, View convertView, View container) {
            // The last index has no panel, matching its menu type of 1.
            return menuPos == 0 ? getPositionView() : menuPos == 1 ? getCityView() : null;
        }

        @Override
        public String getMenuTitle(int menuPos) {
            return menuTitles != null ? menuTitles.get(menuPos) : null;
        }

        /**
         * Puts the first hot item back as the checked pick when the freshly copied list is empty,
         * then redraws both grids.
         */
        public void refreshCityAdapters() {
            if (selectedCities.size() == 0) {
                ((SimpleSelectionItem)hotCityAdapter.getItem(0)).isChecked = true;
                selectedCities.add((SimpleSelectionItem)hotCityAdapter.getItem(0));
            }
            this.hotCityAdapter.notifyDataSetChanged();
            this.otherCityAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseAdapter adapter = (BaseAdapter) parent.getAdapter();
            SimpleSelectionItem item = (SimpleSelectionItem) adapter.getItem(position);

            if (adapter instanceof CitySelectionAdapter) {
                toggleCity(item);
                adapter.notifyDataSetChanged();
            } else if (adapter instanceof MenuListAdapter) {
                MenuListAdapter menuAdapter = (MenuListAdapter) adapter;
                // Clicking the position that is already selected only closes the menu. A new
                // position is stored at once, with no confirm step.
                if (position != menuAdapter.getSelected()) {
                    selectedPosition = item;
                    menuAdapter.setSelected(position);
                    menuAdapter.notifyDataSetChanged();
                    updateFilterTabs();
                    FilterStore.getInstance().setSelectedPosition(selectedPosition);
                    // The fragment is given as the source so that its own onEventMainThread
                    // ignores this event.
                    EventBus.getDefault().post(new ContentEvent(XYZPContentListFragment.this, 1));
                    loadData();
                }
                dropDownMenu.closeMenu();
            }
        }
    }

    /**
     * Lets the city adapters sync an item's check mark with selectedCities. A null list leaves
     * every item unchecked, and the method always returns false.
     */
    @Override
    public boolean updateChecked(SimpleSelectionItem item) {
        if(selectedCities != null && selectedCities.contains(item))
            item.isChecked = true;
        else
            item.isChecked = false;
        return false;
    }

    @Override
    public void onViewCreated(View view){
        needsRefresh=false;
        filterStore = FilterStore.getInstance();
        // The stored filter is loaded before super.onViewCreated runs, so the fields are already
        // set for anything it triggers.
        loadFilterState();
        super.onViewCreated(view);
    }

    /**
     * Only the city list is copied; the position item and zone tag are shared with the store.
     */
    public void loadFilterState()
    {
        this.selectedCities = new ArrayList<SimpleSelectionItem>(filterStore.selectedCities);
        this.selectedPosition = filterStore.selectedPosition;
        this.zoneTag = filterStore.zoneTag;
    }

    /**
     * Only the cities are written here, because positions and the zone tag are stored where they
     * change.
     */
    public void saveFilterState()
    {
        filterStore.setSelectedCities(selectedCities);
        EventBus.getDefault().post(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids registering the fragment twice with EventBus if onCreate runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only records that a refresh is needed; the refresh itself waits for onResume.
     */
    public void onEventMainThread(ContentEvent event){
        if (event.type == 1) {
            if (event.source!=this)
                needsRefresh=true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh)
        {
            // Brings the mode in line with a zone tag that changed elsewhere: leaving my-zone mode
            // if the store cleared the tag, or entering it if the store now holds "myzone". The
            // rest of the filter is then reloaded.
            if (zoneTag!=null&&filterStore.zoneTag==null)
            {
                dropDownMenu.switchLastTab();
                applyMyCollectionMode();
            }
            else
            if (zoneTag==null&&"myzone".equals(filterStore.zoneTag))
            {
                dropDownMenu.switchLastTab();
                applyMyZoneMode();
            }
            loadFilterState();
            updateFilterTabs();
            loadData();
        }
    }
}
