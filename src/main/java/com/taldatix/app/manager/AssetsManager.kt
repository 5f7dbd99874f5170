/*
 * Reads JSON from app assets and reshapes data held in the app view model into two-level section
 * lists. Each SectionBean group carries SectionItemBean children whose letters field holds the
 * group's name. init stores the context and asks the view model to load cities, hot city schools,
 * positions, majors and trades. The list getters then read the current LiveData values on every
 * access and build fresh lists. Until a value is present, each getter returns an empty list, so
 * results depend on calling init and on those loads having finished.
 */
package com.taldatix.app.manager

import android.content.Context
import com.taldatix.app.bean.CollegeBean
import com.taldatix.app.bean.CommonBean
import com.taldatix.app.bean.IntentionPositionBean
import com.taldatix.app.bean.MajorBean
import com.taldatix.app.bean.SectionBean
import com.taldatix.app.bean.SectionItemBean
import com.taldatix.app.bean.TradeBean
import com.taldatix.app.getAppContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

class AssetsManager private constructor() {
    companion object {
        /**
         * Lets Java call AssetsManager.getInstance() as a static method.
         */
        @JvmStatic
        fun getInstance() = instance
        @get:JvmName("lazyInstance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AssetsManager() }
    }

    /**
     * Set only by init; reading assets before init throws UninitializedPropertyAccessException,
     * which the catch blocks below do not handle.
     */
    private lateinit var mContext: Context

    fun init(context: Context) {
        mContext = context
        // The getters below read whatever the view model's LiveData holds when they are called,
        // not a snapshot taken here.
        getAppContext().appViewModel.loadIntentionCity()
        getAppContext().appViewModel.loadHotCitySchoolData()
        getAppContext().appViewModel.loadIntentionPositionData()
        getAppContext().appViewModel.loadMajorData()
        getAppContext().appViewModel.loadTradeData()
    }

    /**
     * Joins the file's lines without their line terminators and parses the text as one JSON
     * object. It returns null when the asset cannot be opened or read, or when the text is not a
     * valid object.
     */
    fun buildJSONObject(assetFileName: String): JSONObject? {
        try {
            val ins = mContext.assets.open(assetFileName)
            val bf = BufferedReader(InputStreamReader(ins))
            var line: String
            val buff = StringBuilder("")
            // use closes the reader, and with it the asset stream, when reading ends or fails.
            bf.use {
                while (true) {
                    line = bf.readLine() ?: break
                    buff.append(line)
                }
            }
            return JSONObject(buff.toString())
        } catch (e: IOException) {
        } catch (e: JSONException) {
        }
        return null
    }

    /**
     * Reads the same way as buildJSONObject, but parses a top-level JSON array and returns null on
     * the same failures.
     */
    fun buildJSONArray(assetFileName: String): JSONArray? {
        try {
            val ins = mContext.assets.open(assetFileName)
            val bf = BufferedReader(InputStreamReader(ins))
            var line: String
            val buff = StringBuilder("")
            while (true) {
                line = bf.readLine() ?: break
                buff.append(line)
            }
            return JSONArray(buff.toString())
        } catch (e: IOException) {
        } catch (e: JSONException) {
        }
        return null
    }
    val majorData: MutableList<SectionBean> get() {
        val list = mutableListOf<SectionBean>()
        val majorBeans: MajorBean =
            getAppContext().appViewModel.majorLiveData.value
                ?: return list
        for (bean in majorBeans.list) {
            val item = SectionBean()
            item.id = bean.id
            item.name = bean.name
            // Links majors to a degree by matching each major's degree to the degree's id,
            // scanning the whole major list once per degree. A degree with no matching majors
            // still gets a section with an empty item list.
            val majors = majorBeans.major.filter {
                it.degree==bean.id
            }
            val children = mutableListOf<SectionItemBean>()
            for (major in majors) {
                val subItem = SectionItemBean()
                subItem.id = major.id
                subItem.name = major.name
                // Children carry the parent degree's name in letters.
                subItem.letters = bean.name
                children.add(subItem)
            }
            item.items = ArrayList(children)
            list.add(item)

        }
        return list
    }
    val cityData: MutableList<SectionBean> get() {
        val cityList = mutableListOf<SectionBean>()
        val intentionCities = getAppContext().appViewModel.intentionCityLiveData.value ?: return cityList
        // The hot city section comes first and uses the same label as both id and name; each city
        // string serves as both id and name of its item.
        val hotCity = SectionBean()
        hotCity.id = "热门城市"
        hotCity.name = "热门城市"
        val hotCitys= mutableListOf<SectionItemBean>()
        for (city in intentionCities.hotCity) {
            val item = SectionItemBean()
            item.id = city
            item.name = city
            item.letters = hotCity.name
            hotCitys.add(item)
        }
        hotCity.items = ArrayList(hotCitys)
        cityList.add(hotCity)
        // One section per province follows, in the order the data lists them, keyed by the
        // province name.
        for (bean in intentionCities.data) {
            val item = SectionBean()
            item.id = bean.province
            item.name = bean.province
            val children = mutableListOf<SectionItemBean>()
            for (city in bean.city) {
                val subItem = SectionItemBean()
                subItem.id = city
                subItem.name =  city
                subItem.letters = item.name
                children.add(subItem)
            }
            item.items = ArrayList(children)
            cityList.add(item)
        }
        return cityList
    }

    val positionData: MutableList<SectionBean> get() {
        val list = mutableListOf<SectionBean>()
        val positionBeans: List<IntentionPositionBean>? =
            getAppContext().appViewModel.intentionPositionLiveData.value
        // A missing position value yields an empty list; otherwise each position becomes a section
        // with its sub positions as items.
        if (positionBeans != null) {
            for (bean in positionBeans) {
                val item = SectionBean()
                item.id = bean.position
                item.name = bean.position
                val children = mutableListOf<SectionItemBean>()
                for (sub in bean.sub_position) {
                    val subItem = SectionItemBean()
                    subItem.id = sub
                    subItem.name = sub
                    subItem.letters = item.name
                    children.add(subItem)
                }
                item.items = ArrayList(children)
                list.add(item)
            }
        }
        return list
    }

    val tradeData: MutableList<SectionBean> get() {
        val list = mutableListOf<SectionBean>()
        val bean: TradeBean? = getAppContext().appViewModel.tradeLiveData.value
        if (bean != null) {
            // As with cities, a fixed hot trades section is added first, then one section per
            // trade with its sub trades.
            val hotWork=SectionBean()
            hotWork.id="热门行业"
            hotWork.name="热门行业"
            val children = mutableListOf<SectionItemBean>()
            for (sub in bean.hots) {
                val subItem = SectionItemBean()
                subItem.id = sub
                subItem.name = sub
                subItem.letters = hotWork.name
                children.add(subItem)
            }

            hotWork.items = ArrayList(children)
            list.add(hotWork)

            for (temp in bean.list) {
                val item = SectionBean()
                item.id = temp.trade
                item.name = temp.trade
                val children = mutableListOf<SectionItemBean>()
                for (sub in temp.sub_trade) {
                    val subItem = SectionItemBean()
                    subItem.id = sub
                    subItem.name = sub
                    subItem.letters = item.name
                    children.add(subItem)
                }
                item.items = ArrayList(children)
                list.add(item)
            }
        }
        return list
    }

    /**
     * Returns a copy of the college list held by the loaded CommonBean, so changes to it do not
     * show in the cached data. It returns a new empty list when any level is null.
     */
    val schoolData: MutableList<CollegeBean> get() {
        val commonBean: CommonBean? = getAppContext().appViewModel.commonLiveData.value
        var list = mutableListOf<CollegeBean>()
        if (commonBean != null) {
            val college = commonBean.college
            if (college != null) {
                college.college?.let { list = it.toMutableList() }
            }
        }
        return list

    }

}
