/*
 * Shows a filterable content list with a drop-down menu of three tabs: a source picker (sections
 * and the universities in each), a time picker (future or past), and a favorites toggle. The
 * user's choices live in the shared SelectionStore singleton. After each change, this fragment
 * writes the store and posts a type-0 ContentEvent with itself as the source; other subscribers
 * set needsRefresh and rebuild from the store in onResume. Edits in the source menu go into a
 * local copy, selectedItems, and reach the store only when the user confirms. Favorites mode
 * stores the time mode "myzone" and locks every tab except the last.
 */
package com.taldatix.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatix.app.Item.InfoItem;
import com.taldatix.app.Item.SectionItem;
import com.taldatix.app.Item.SimpleSelectionItem;
import com.taldatix.app.Item.XJHItem;
import com.taldatix.app.R;
import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.BadgeManager;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.JsonDataLoader;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.selection.SelectionStore;
import com.taldatix.app.tools.event.ContentEvent;
import com.taldatix.app.widget.DropDownMenu;
import com.taldatix.app.widget.TaldatixHorizontalScrollView;
import com.taldatix.app.widget.NoDividerListView;
import com.taldatix.app.widget.adapter.CitySelectionAdapter;
import com.taldatix.app.widget.adapter.MenuListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives checked-state queries from the university grid's adapter, which is given this fragment
 * as its CitySelectListener in populateSections.
 */
public class XJHContentListFragment extends BaseFragment implements CitySelectionAdapter.CitySelectListener {

    /**
     * The filter menu adapter, built in initViews; it reads and writes the selection fields below.
     */
    private FilterMenuAdapter menuAdapter;
    private SectionItem selectedSection;
    /**
     * Working copy of the store's selected items, edited by the source menu and written back only
     * by saveSelection and applySelection.
     */
    private List<SimpleSelectionItem> selectedItems;
    private SelectionStore store = SelectionStore.getInstance();
    /**
     * Set when another subscriber changes the store; consumed in onResume.
     */
    private boolean needsRefresh;
    /**
     * Local time mode: "after", "before" or "myzone". It can differ from store.timeMode until it
     * is written back.
     */
    private String timeMode = store.timeMode;
    private boolean inFavorites;

    @Override
    public void initViews() {
        super.initViews();
        ArrayList<String> menuTitles = new ArrayList<>();
        menuTitles.add("信息来源");
        menuTitles.add("时间模式");
        menuTitles.add("我的收藏");
        menuAdapter = new FilterMenuAdapter(menuTitles, getActivity());
        dropDownMenu.setMenuAdapter(menuAdapter);
        // The third tab has no drop-down. Clicking it toggles favorites, using the menu's open
        // state as the toggle. Returning false when logged out sends the user to login instead.
        dropDownMenu.setOnClickNoMenuTabListner(new DropDownMenu.OnNoMenuTabClickListener() {
            @Override
            public boolean onNoMenuTabClick(View view, boolean isMenuOpen) {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    CommonUtils.startLogin(getActivity());
                    return false;
                } else {
                    if (isMenuOpen) {
                        enterFavorites();
                    } else {
                        exitFavorites();
                    }
                }
                return true;
            }
        });
        dropDownMenu.getTab(0).setSelected(true);
        dropDownMenu.getTab(2).setSelected(true);
        // Starts in favorites mode when the store already holds "myzone".
        if (timeMode != null && timeMode.equals("myzone")) {
            dropDownMenu.resetTabs();
            enterFavorites();
        }
    }


    @Override
    public void onViewCreated(View view) {
        // Clears both flags and copies the store's selection before the base class continues, so
        // the views it builds see current values.
        needsRefresh = false;
        inFavorites = false;
        reloadSelection();
        super.onViewCreated(view);
    }


    @Override
    public boolean updateChecked(SimpleSelectionItem item) {
        if (selectedItems != null && selectedItems.contains(item)) {
            item.isChecked = true;
        } else {
            item.isChecked = false;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int i) {
        // A tapped row toggles the favorite flag of the XJHItem at that position; a null item is
        // ignored.
        final XJHItem xjh = (XJHItem) contentAdapter.getItem(i);
        if (xjh != null) {
            toggleFavorite(xjh);
        }
    }

    public void setTimeTabEnabled(boolean enabled) {
        if (dropDownMenu != null) {
            // In favorites mode every tab but the last stays locked, whatever enabled says.
            // Otherwise only the time tab follows the argument, and the source tab is always
            // re-enabled.
            if ("myzone".equals(store.timeMode)) {
                disableTabs();
            } else {
                dropDownMenu.setTabEnabled(enabled, 1);
                dropDownMenu.setTabEnabled(true, 0);
            }
        }
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public View createHeaderView() {
        // Keeps the header scroll view in a field so refreshHeader can rebuild it later.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_view_content_list, null);
        headerScrollView = (TaldatixHorizontalScrollView) view.findViewById(R.id.header_scroll_view);
        refreshHeader();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice; EventBus rejects a duplicate registration.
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

    public void onEventMainThread(ContentEvent event) {
        // Events this fragment posted itself are ignored, because its own state already matches
        // the store.
        if (event.type == 0 && this != event.source) {
            //mark need refresh
            needsRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds from the store, then makes favorites mode agree with store.timeMode. For
        // example, if another subscriber left "myzone", inFavorites is true and the store no
        // longer says "myzone", so the tabs are reset and favorites is exited before the data
        // reload.
        if (needsRefresh) {
            reloadSelection();
            refreshHeader();

            if (inFavorites && !store.timeMode.equals("myzone")) {
                dropDownMenu.resetTabs();
                exitFavorites();
            } else if (!inFavorites && store.timeMode.equals("myzone")) {
                dropDownMenu.resetTabs();
                enterFavorites();
            }
            loadData();
            needsRefresh = false;
        }
    }


    @Override
    public String getPageName() {
        return "xjh";
    }

    public void reloadSelection() {
        // Copies into a new list, so edits in the menu don't alter the store's list before they
        // are confirmed.
        selectedItems = new ArrayList<>(store.selectedItems);
        selectedSection = store.selectedSection;

        // A logged-out user can't stay in favorites mode, so the store falls back to "after" and
        // the change is broadcast.
        if (!LoginManager.getInstance().isLoggedIn() && "myzone".equals(store.timeMode)) {
            store.setTimeMode("after");
            EventBus.getDefault().post(new ContentEvent(this, 0));
        }
        timeMode = store.timeMode;
    }

    /**
     * Makes every tab except the last one unclickable.
     */
    public void disableTabs() {
        dropDownMenu.setTabClickableWithoutLast(false);
    }

    public void enableTabs() {
        dropDownMenu.setTabClickableWithoutLast(true);
    }

    public void refreshHeader() {
        // Shows one entry per selected item, or the user's university name plus a suffix when
        // nothing is selected. The time label is added only when no zone is selected: "before"
        // gives the past label, and any other mode gives the future label.
        if (headerScrollView != null) {
            headerScrollView.clear();
            if (selectedItems != null && selectedItems.size() > 0) {
                for (SimpleSelectionItem item : selectedItems) {
                    headerScrollView.addItem(item.getTitle());
                }
            } else {
                headerScrollView.addItem(AccountManager.getInstance().getUnivName() + "全部高校");
            }

            if (store.selectedZone == null) {
                String headerSuffix = "before".equals(timeMode) ? "过去" : "未来";
                headerScrollView.addItem(headerSuffix);
            }
        }
    }

    private void enterFavorites() {
        // Retitles the toggle tab, puts the store in "myzone", broadcasts, clears and reloads the
        // list, then locks every other tab.
        if (LoginManager.getInstance().isLoggedIn()) {
            dropDownMenu.setTabTitle("退出收藏", 4, Color.parseColor("#f76120"));
            store.setTimeMode("myzone");
            EventBus.getDefault().post(new ContentEvent(this, 0));
            clearData();
            loadData();
            disableTabs();
            inFavorites = true;
        }
    }

    private void exitFavorites() {
        if (LoginManager.getInstance().isLoggedIn()) {
            dropDownMenu.setTabTitle("我的收藏", 4, Color.parseColor("#333333"));
            // Favorites mode has no time choice of its own, so a local "myzone" falls back to
            // "after" before the mode is written to the store.
            if (timeMode.equals("myzone")) {
                timeMode = "after";
                refreshHeader();
            }
            store.setTimeMode(timeMode);
            EventBus.getDefault().post(new ContentEvent(this, 0));
            loadData();
            resetListState();
            enableTabs();

            // With a zone selected, the time tab stays disabled even after the tabs are unlocked.
            // setTimeTabEnabled sees a non-"myzone" store here, so it touches only tabs 0 and 1.
            if (store.selectedZone != null) {
                setTimeTabEnabled(false);
            }
            inFavorites = false;
        }
    }

    /**
     * The saved flag is flipped locally only after the server call succeeds; a failure shows the
     * returned message and leaves the item unchanged. Logged-out users are sent to login.
     */
    private void toggleFavorite(final InfoItem item) {
        if (LoginManager.getInstance().isLoggedIn()) {
            BadgeManager.getInstance().updateFavorite(item, new BadgeManager.FavoriteCallback() {
                @Override
                public void onSuccess(String toast) {
                    item.setSaved(!item.isSaved());
                    if (item.isSaved()) {
                        Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    contentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String msg) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            CommonUtils.startLogin(getActivity());
        }
    }

    /**
     * Filters Adapter
     */
    public class FilterMenuAdapter extends DropDownMenu.DropDownMenuAdapter implements View.OnClickListener {

        /**
         * Menu 0 returns the source view (a section grid and a university grid), menu 1 returns
         * the time list, and the last menu has no view.
         */
        private Context context;
        private ListView timeList;
        private List<String> menuTitles;
        private LayoutInflater inflater;
        private View sourceView;
        MenuListAdapter timeAdapter;
        CitySelectionAdapter universityAdapter;
        GridView zoneGrid;
        GridView universityGrid;
        TextView zoneText;
        View zoneView;
        CitySelectionAdapter zoneAdapter;
        List<SimpleSelectionItem> timeItems = new ArrayList<>();

        public FilterMenuAdapter(List<String> menuTitles, Context context) {
            this.menuTitles = menuTitles;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            initTimeItems();
        }

        /**
         * Returns the first SectionItem whose title equals name. Matching items of another type
         * are skipped. A null input or no match gives null.
         */
        private SectionItem findSection(List<SimpleSelectionItem> sectionItems, String name) {
            if (sectionItems == null || name == null) {
                return null;
            }

            for (SimpleSelectionItem sectionItem : sectionItems) {
                if (name.equals(sectionItem.getTitle())) {
                    if (sectionItem instanceof SectionItem) {
                        return (SectionItem) sectionItem;
                    }
                }
            }
            return null;
        }

        private void bindViews(View view) {
            zoneView = view.findViewById(R.id.view_zone);
            zoneText = (TextView) view.findViewById(R.id.text_zone);
            universityGrid = (GridView) view.findViewById(R.id.grid_university);
            zoneGrid = (GridView) view.findViewById(R.id.list_zone);
            universityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onUniversitySelected(position);
                }
            });

            zoneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onZoneSelected(position);
                }
            });

            zoneView.setOnClickListener(this);
            // Both the first load and any later update rebuild the grids through prepareSections.
            JsonDataLoader.getInstance().load(new JsonDataLoader.SchoolDataCallback() {
                @Override
                public void onLoaded(List<SimpleSelectionItem> items) {
                    prepareSections(items);
                }

                @Override
                public void onUpdated(List<SimpleSelectionItem> items) {
                    prepareSections(items);
                }
            });
            view.findViewById(R.id.button_clear_uni).setOnClickListener(this);
            view.findViewById(R.id.button_select_uni).setOnClickListener(this);
        }

        /**
         * Switches the university grid to the new section and replaces the whole selection with
         * that section's first item.
         */
        private void selectSection(SectionItem sectionItem) {
            List<SimpleSelectionItem> cities = sectionItem.getItems();
            universityAdapter.setItems(cities);
            zoneText.setText(sectionItem.getTitle());
            selectedItems.clear();
            selectedItems.add(cities.get(0));
        }

        private void toggleItem(SimpleSelectionItem item) {

            // Two selection modes are possible. An item without a valid id (such as an "all"
            // entry) is exclusive, while items with valid ids can be combined.
            boolean tappedWithoutId;
            boolean onlyItemWithoutId;

            // the current selection is a single item without a valid id
            onlyItemWithoutId = selectedItems.size() == 1 && !CommonUtils.isValidId(selectedItems.get(0).id);

            // the tapped item has no valid id
            tappedWithoutId = !CommonUtils.isValidId(item.id);

            // Example: the selection is [All], where All has no valid id, and the user taps A,
            // which has one. onlyItemWithoutId is true, so A replaces All. Tapping B next adds B,
            // giving [A, B]. Tapping an exclusive item that is already checked does nothing.
            if (tappedWithoutId || onlyItemWithoutId) {
                // single selection: the tapped item replaces the whole selection
                if (!item.isChecked) {
                    item.isChecked = true;
                    for (SimpleSelectionItem selectionItem : selectedItems) {
                        selectionItem.isChecked = false;
                    }
                    selectedItems.clear();
                    selectedItems.add(item);
                }
            } else {
                // multi selection: toggle the tapped item
                if (item.isChecked) {
                    item.isChecked = false;
                    selectedItems.remove(item);
                } else {
                    item.isChecked = true;
                    selectedItems.add(item);
                }
            }

            // never leave the selection empty, fall back to the first item
            if (selectedItems.size() == 0) {
                // Example: the selection is [A] and the user taps A. A is removed, leaving the
                // list empty, so the grid's first item becomes the selection.
                selectedItems.add(universityAdapter.getItems().get(0));
            }
        }

        private void prepareSections(List<SimpleSelectionItem> items) {
            for (SimpleSelectionItem simpleSelectionItem : items) {
                // Every loaded item must be a SectionItem, or this cast fails.
                SectionItem sectionItem = (SectionItem) simpleSelectionItem;
                // insert an empty placeholder item at position 1
                sectionItem.getItems().add(1, new SimpleSelectionItem(""));
            }
            // The blank placeholder has an empty title, which onUniversitySelected ignores, so it
            // can't be selected.
            populateSections(items);
        }

        private void initTimeItems() {
            // Row order matters: createTimeView maps position 0 to "after" and position 1 to
            // "before".
            timeItems.add(new SimpleSelectionItem("未来"));
            timeItems.add(new SimpleSelectionItem("过去"));
        }

        private void populateSections(List<SimpleSelectionItem> items) {
            // The adapters are created once and reused when the data is updated.
            if (zoneAdapter == null) {
                zoneAdapter = new CitySelectionAdapter(context);
                zoneGrid.setAdapter(zoneAdapter);
            }

            if (universityAdapter == null) {
                universityAdapter = new CitySelectionAdapter(context);
                universityAdapter.setSelectListener(XJHContentListFragment.this);
                universityGrid.setAdapter(universityAdapter);
            }

            // With no section chosen yet, this picks the one titled with the user's university
            // name. Failing that, it takes the first section and saves its id and the section to
            // the store; that path requires at least one section.
            if (selectedSection == null) {
                SectionItem sectionItem = findSection(items, AccountManager.getInstance().getUnivName());
                if (sectionItem != null) {
                    selectedSection = sectionItem;
                } else {
                    items.get(0).isChecked = true;
                    selectedSection = (SectionItem) items.get(0);
                    AccountManager.getInstance().saveUnivId(selectedSection.id);
                    store.setSelectedSection(selectedSection);
                }
            } else {
                // mark the loaded section with the same id as checked and use it
                selectedSection.isChecked = true;
                // Swaps in the freshly loaded instance with the same id, so the grids and the
                // checked flags act on the current objects.
                for (SimpleSelectionItem item : items) {
                    if (item.id.equals(selectedSection.id)) {
                        item.isChecked = true;
                        selectedSection = (SectionItem) item;
                    }
                }
            }

            List<SimpleSelectionItem> cities = selectedSection.getItems();
            // default to the first item of the section
            if (selectedItems.size() == 0) {
                selectedItems.add(cities.get(0));
            } else {
                for (SimpleSelectionItem city : cities) {
                    if (selectedItems.contains(city)) {
                        city.isChecked = true;
                    }
                }
            }
            universityAdapter.setItems(cities);
            universityAdapter.notifyDataSetChanged();
            zoneAdapter.setItems(items);
            zoneAdapter.notifyDataSetChanged();
            if (selectedSection.getTitle() != null) {
                zoneText.setText(selectedSection.getTitle());
            }
        }

        private View createTimeView() {
            // Built once; later opens reuse the same list and keep its selection.
            if (timeList == null) {
                timeList = new NoDividerListView(context);
                timeList.setDividerHeight(0);
                timeAdapter = new MenuListAdapter(context, timeItems);
                timeList.setAdapter(timeAdapter);

                timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Re-tapping the current row only closes the menu. A new row changes the
                        // store, header and data only when the resulting mode differs from the
                        // store's.
                        if (position != timeAdapter.getSelected()) {
                            timeAdapter.setSelected(position);
                            if (position == 0) {
                                timeMode = "after";
                            } else {
                                timeMode = "before";
                            }

                            if (!timeMode.equals(store.timeMode)) {
                                store.setTimeMode(timeMode);
                                EventBus.getDefault().post(new ContentEvent(XJHContentListFragment.this, 0));
                                refreshHeader();
                                loadData();
                            }
                        }
                        dropDownMenu.closeMenu();
                    }
                });
                syncTimeSelection();
            }

            return timeList;
        }

        private void onZoneSelected(int position) {
            SectionItem item = (SectionItem) zoneAdapter.getItem(position);
            // Nothing happens until a section is selected, or when the tapped section is the
            // current one. Otherwise the checked flag moves and the grid collapses.
            if (selectedSection != null && !selectedSection.equals(item)) {
                selectedSection.isChecked = false;
                item.isChecked = true;
                selectedSection = item;
                selectSection(item);
                zoneGrid.setVisibility(View.GONE);
            }
        }

        private void syncTimeSelection() {
            // Any mode other than "before", including "myzone", is turned into "after" and row 0
            // is selected.
            if (timeMode.equals("before")) {
                timeAdapter.setSelected(1);
            } else {
                timeMode = "after";
                timeAdapter.setSelected(0);
            }
        }

        private void onUniversitySelected(int position) {
            SimpleSelectionItem item = (SimpleSelectionItem) universityAdapter.getItem(position);
            // Skips the empty-title placeholder added in prepareSections.
            if (TextUtils.isEmpty(item.getTitle())) {
                return;
            }
            toggleItem(item);
            universityAdapter.notifyDataSetChanged();
        }

        private View createSourceView() {
            // The first open inflates and binds the views. Later opens discard unconfirmed edits
            // by copying the store's selection again.
            if (sourceView == null) {
                sourceView = inflater.inflate(R.layout.menu_source_view_layout, null);
                bindViews(sourceView);
            } else {
                resetSelection();
                universityGrid.requestFocus();
                sourceView.requestFocus();
            }
            return sourceView;
        }

        private void resetSelection() {
            selectedItems = new ArrayList<>(store.selectedItems);
            if (selectedItems.size() == 0) {
                // Same empty-selection fallback as in populateSections, using the current
                // section's first item.
                selectedItems.add(selectedSection.getItems().get(0));
            }
            universityAdapter.notifyDataSetChanged();
            zoneGrid.setVisibility(View.GONE);
        }

        private void confirmSelection() {
            // Closes the menu, writes the working selection to the store and account, then
            // rebuilds the header and reloads the list.
            dropDownMenu.closeMenu();
            saveSelection();
            applySelection();
            refreshHeader();
            loadData();
        }

        private void toggleZoneList() {
            if (zoneGrid.getVisibility() == View.VISIBLE) {
                zoneGrid.setVisibility(View.GONE);
            } else if (zoneAdapter != null) {
                zoneAdapter.notifyDataSetChanged();
                zoneGrid.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public int getMenuCount() {
            return menuTitles != null ? menuTitles.size() : 0;
        }

        @Override
        public int getMenuWeight(int position) {
            // The last tab gets weight 1; the others use the base class default.
            if (position == getMenuCount() - 1) {
                return 1;
            } else {
                return super.getMenuWeight(position);
            }
        }

        @Override
        public View createMenuView(int position, View convertView, View parent) {
            if (position == 0) {
                return createSourceView();
            } else if (position == 1) {
                return createTimeView();
            } else {
                return null;
            }
        }

        @Override
        public String getMenuTitle(int position) {
            return menuTitles != null ? menuTitles.get(position) : null;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_zone:
                    toggleZoneList();
                    break;
                case R.id.button_clear_uni:
                    // Clearing resets the selection to the grid's first item and deselects the
                    // source tab. The store is unchanged until the user confirms.
                    selectedItems.clear();
                    selectedItems.add(universityAdapter.getItems().get(0));
                    universityAdapter.notifyDataSetChanged();
                    dropDownMenu.getTab(0).setSelected(false);
                    break;
                case R.id.button_select_uni:
                    dropDownMenu.getTab(0).setSelected(true);
                    confirmSelection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes the selection, and the section when one is set, to the store, then broadcasts with
     * this fragment as the source so its own handler ignores the event.
     */
    private void saveSelection() {
        store.setSelectedItems(selectedItems);
        if (selectedSection != null) {
            store.setSelectedSection(selectedSection);
        }
        EventBus.getDefault().post(new ContentEvent(this, 0));
    }

    /**
     * Like saveSelection, but also saves the section's id through AccountManager.
     */
    private void applySelection() {
        if (selectedSection != null) {
            store.setSelectedSection(selectedSection);
            AccountManager.getInstance().saveUnivId(selectedSection.id);
        }
        store.setSelectedItems(selectedItems);
        EventBus.getDefault().post(new ContentEvent(this, 0));
    }

}
