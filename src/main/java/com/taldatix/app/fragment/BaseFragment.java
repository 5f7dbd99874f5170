/*
 * Gives each main-screen fragment an optional paged list. onViewCreated finds content_list_view
 * and, if present, wires the drop menu, optional header, adapter, row taps and scroll paging, then
 * calls initViews() and loadData(). request() posts getFilter()'s body to info/list. Its reply
 * either replaces (page 1) or extends ContentAdapter.items, with createItem() choosing each row's
 * class. The scroll listener and the reply handlers share page, hasMore and loading, so scrolling
 * starts no request while one is out. Subclasses adjust behaviour through hooks such as
 * getPageName(), hasHeader() and getFilter().
 */
package com.taldatix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.Item.BaseItem;
import com.taldatix.app.Item.InfoItem;
import com.taldatix.app.Item.ResumeItem;
import com.taldatix.app.Item.SXXXListItem;
import com.taldatix.app.Item.SimpleSelectionItem;
import com.taldatix.app.Item.XJHItem;
import com.taldatix.app.Item.XYZPListItem;
import com.taldatix.app.Item.ZPHItem;
import com.taldatix.app.Item.ZPXXItem;
import com.taldatix.app.Item.ZWInfoItem;
import com.taldatix.app.ItemDetailActivity;
import com.taldatix.app.R;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.InfoItemHolder;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.RequestManager;
import com.taldatix.app.tools.selection.SelectionStore;
import com.taldatix.app.tools.storage.FilterStore;
import com.taldatix.app.widget.DropDownMenu;
import com.taldatix.app.widget.TaldatixHorizontalScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the main screen's fragments. A layout holding content_list_view makes it an information
 * list of getPageName()'s kind: loaded from the server a page at a time under the filters of its
 * drop menu (its menus open in the host's menu container), the selected filters shown as tags.
 */
public abstract class BaseFragment extends MainTabFragment implements View.OnClickListener {

    /** The host activity: gives the container the drop menus open in. */
    public interface DropMenuHost {
        ViewGroup getDropMenuView();
    }

    protected DropDownMenu dropDownMenu;
    protected TaldatixHorizontalScrollView selectedTagView;
    protected TaldatixHorizontalScrollView headerScrollView;
    protected ContentAdapter contentAdapter;
    private ListView listView;
    private TextView emptyView;
    /**
     * Last page whose reply was applied; the next scroll request asks for page + 1.
     */
    private int page = 1;
    /**
     * hasMore comes from the last reply's more flag. loading is true from a request's start until
     * its reply or error.
     */
    private boolean hasMore = true, loading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_content_list;
    }

    /**
     * Order: the list is set up and its first page requested, then fillSavedAccount() runs, and
     * only then the superclass's onViewCreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onViewCreated(view);
        fillSavedAccount();
        super.onViewCreated(view, savedInstanceState);
    }

    /** Sets up the list, if the layout has one, then its menu (initViews()) and loads it. */
    public void onViewCreated(View view) {
        listView = (ListView) view.findViewById(R.id.content_list_view);
        // Fragments whose layout lacks content_list_view skip all list setup, leaving
        // contentAdapter null so request() does nothing.
        if (listView == null) {
            return;
        }
        emptyView = (TextView) view.findViewById(R.id.empty_text_id);
        dropDownMenu = (DropDownMenu) view.findViewById(R.id.drop_down_menu);
        if (dropDownMenu != null) {
            // The host activity must implement DropMenuHost, or this cast throws.
            dropDownMenu.setMenuContainer(((DropMenuHost) getActivity()).getDropMenuView());
        }
        selectedTagView = (TaldatixHorizontalScrollView) view.findViewById(R.id.selected_tag_view);
        // The header is added before setAdapter, which older ListView versions require. From then
        // on ListView positions count it, hence the subtraction in the click handler.
        if (hasHeader()) {
            listView.addHeaderView(createHeaderView());
        }
        contentAdapter = new ContentAdapter();
        listView.setAdapter(contentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // With one header, tapping ListView position 3 gives index 2. Taps on the header
                // (index -1) or on a footer are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < contentAdapter.getCount()) {
                    BaseFragment.this.onItemClick(row, index);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Loads the next page once the last row is on screen, for example when first 10
                // plus visible 5 reaches a total of 15. loading blocks repeats while a call is
                // out, hasMore stops paging at the end, and an empty adapter never pages.
                if (total > 0 && first + visible >= total && hasMore && !loading && contentAdapter.getCount() > 0) {
                    request(page + 1);
                }
            }
        });
        // The drop menu is set up before the first page is requested.
        initViews();
        loadData();
    }

    /** Sets up the drop menu. */
    public void initViews() {
    }

    public void fillSavedAccount() {
    }

    /** How the host shows the fragment's title bar; null for its own. */
    public FragmentConfig getConfig() {
        return null;
    }

    /** Whether the fragment is one of the main screen's tabs. */
    public boolean isPrimaryTab() {
        return true;
    }

    /** The title bar's search action. */
    public void onSearchAction() {
    }

    /** A title bar's settings. */
    public static class FragmentConfig {
    }

    @Override
    public void onClick(View v) {
    }

    /** The kind of information listed. */
    public String getPageName() {
        return "xyzp";
    }

    public boolean hasHeader() {
        return false;
    }

    public View createHeaderView() {
        return null;
    }

    /** A row was tapped (index into contentAdapter): an information entry opens its detail screen. */
    public void onItemClick(View view, int index) {
        // The item reaches the detail screen through the InfoItemHolder singleton rather than the
        // Intent. Rows of other item types do nothing.
        BaseItem item = contentAdapter.getItem(index);
        if (item instanceof InfoItem) {
            InfoItemHolder.getInstance().setItem((InfoItem) item);
            startActivity(new Intent(getActivity(), ItemDetailActivity.class));
        }
    }

    public void hideTagView() {
        selectedTagView.setVisibility(View.GONE);
    }

    public void showTagView() {
        selectedTagView.setVisibility(View.VISIBLE);
    }

    /** Reloads the list from its first page. */
    public void loadData() {
        // Old rows stay on screen until page 1's reply clears them.
        resetListState();
        request(1);
    }

    public void clearData() {
        contentAdapter.items.clear();
        contentAdapter.notifyDataSetChanged();
    }

    public void resetListState() {
        page = 1;
        hasMore = true;
        listView.setSelection(0);
    }

    private void request(final int requestPage) {
        if (contentAdapter == null) {
            return;
        }
        // Set before queuing. Both reply paths clear it first, even when the fragment has since
        // left its activity.
        loading = true;
        ApiEndpoint endpoint = new ApiEndpoint("info/list");
        // Logged-out users get the list without the auth parameter.
        if (LoginManager.getInstance().isLoggedIn()) {
            endpoint.addParam("auth", LoginManager.getInstance().getUser().getToken());
        }
        RequestManager.getInstance().addRequest(new JsonPostRequest(endpoint.getUrl(), getFilter(requestPage),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading = false;
                        if (getActivity() == null) return;
                        // Page 1 replaces the rows and later pages append. A missing items array
                        // adds nothing but still counts as that page.
                        if (requestPage == 1) contentAdapter.items.clear();
                        JSONArray items = response.optJSONArray("items");
                        for (int i = 0; items != null && i < items.length(); i++) {
                            contentAdapter.items.add(createItem(items.optJSONObject(i)));
                        }
                        // page and hasMore change only on a successful reply, so after a network
                        // error the next scroll retries the same page.
                        page = requestPage;
                        // A reply without more reads as false and ends paging.
                        hasMore = response.optBoolean("more");
                        contentAdapter.notifyDataSetChanged();
                        // When no rows exist, the server's message is shown, or 暂无内容 if it has
                        // none. Any row hides the empty view.
                        emptyView.setText(contentAdapter.getCount() == 0 ? response.optString("message", "暂无内容") : "");
                        emptyView.setVisibility(contentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        if (getActivity() == null) return;
                        // The error text shows even over rows from earlier pages.
                        emptyView.setText("网络错误，请稍后再试");
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /** The request body: kind, page and the filters kept for this kind. */
    protected JSONObject getFilter(int requestPage) {
        // xjh reads SelectionStore and xyzp reads FilterStore. Any other kind sends only kind and
        // page.
        JSONObject filter = new JSONObject();
        try {
            filter.put("kind", getPageName());
            filter.put("page", requestPage);
            if ("xjh".equals(getPageName())) {
                SelectionStore store = SelectionStore.getInstance();
                filter.put("time", store.timeMode);
                // zone is sent only when a section is picked. univ is always sent for xjh, as an
                // empty array when nothing is selected.
                if (store.selectedSection != null) filter.put("zone", store.selectedSection.id);
                filter.put("univ", ids(store.selectedItems));
            } else if ("xyzp".equals(getPageName())) {
                FilterStore store = FilterStore.getInstance();
                // time is sent only for the myzone tag; any other tag leaves it out.
                if ("myzone".equals(store.zoneTag)) filter.put("time", store.zoneTag);
                if (store.selectedPosition != null) filter.put("trade", store.selectedPosition.id);
                JSONArray cities = new JSONArray();
                for (SimpleSelectionItem city : store.selectedCities) {
                    // The 全国 entry is dropped, so picking only it sends an empty city array.
                    if (!"全国".equals(city.getTitle())) cities.put(city.getTitle());
                }
                filter.put("city", cities);
            }
        } catch (JSONException e) {
            // On a JSON error, the fields put so far are still sent.
            e.printStackTrace();
        }
        return filter;
    }

    private static JSONArray ids(List<SimpleSelectionItem> items) {
        JSONArray ids = new JSONArray();
        for (SimpleSelectionItem item : items) ids.put(item.id);
        return ids;
    }

    /** The row of one JSON entry, by its kind. */
    protected BaseItem createItem(JSONObject json) {
        // Each entry's own kind wins over the page's, and an unknown kind becomes an XYZPListItem.
        String kind = json.optString("kind", getPageName());
        switch (kind) {
            case "xjh":
                return new XJHItem(json);
            case "zpxx":
                return new ZPXXItem(json);
            case "zph":
                return new ZPHItem(json);
            case "sxxx":
                return new SXXXListItem(json);
            case "zw":
                return new ZWInfoItem(json);
            case "resume":
                return new ResumeItem(json);
            default:
                return new XYZPListItem(json);
        }
    }

    /** The list's rows; an item without its own layout shows as a line of its title. */
    public class ContentAdapter extends BaseAdapter {
        final List<BaseItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns, 0 to 3.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            int layout = getItem(position).getLayoutId();
            // Example: xjh_item_layout maps to 1, xz_item_layout to 2, layout 0 to 3, and every
            // other layout to 0.
            return layout == R.layout.xjh_item_layout ? 1 : layout == R.layout.xz_item_layout ? 2 : layout == 0 ? 3 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseItem item = getItem(position);
            // Items with layout id 0 get a plain one-line text row. Their recycled views come from
            // type 3, so the TextView cast holds.
            if (item.getLayoutId() == 0) {
                TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false));
                view.setText(item.getTitle());
                return view;
            }
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(item.getLayoutId(), parent, false);
            // Every other item fills its own layout's views through bindView.
            item.bindView(view);
            return view;
        }
    }
}
