/*
 * Robolectric tests that pin down shared library helpers: string checks and formatting, ID
 * checking, digests and RSA, pinyin, HTML rewriting, DataStore persistence, and the success rules
 * of network result beans. The DataStore test runs inside runBlocking and reads values back with
 * Flow.first. The bean test parses JSON with Gson TypeTokens so that the generic data types
 * survive parsing.
 */
package com.daltato

import android.util.Base64
import com.daltato.data.net.daltato.BaseData
import com.daltato.data.net.daltato.BaseListData
import com.daltato.data.net.daltato.JavaNetEntity
import com.daltato.data.net.daltato.NetRequestInfo
import com.daltato.data.protocol.Resource
import com.daltato.storage.datastore.DataStorePreference
import com.daltato.utils.lang.number.NumberUtils
import com.daltato.utils.str.StrVerifyUtil
import com.daltato.utils.str.StringUtil
import com.daltato.utils.str.encrypt.EncryptionTool
import com.daltato.utils.str.formKeyList
import com.daltato.utils.str.lastTwoChars
import com.daltato.utils.str.pinyin.PinYinUtils
import com.daltato.utils.str.toIntOrZero
import com.daltato.utils.str.web.CheckIDUtil
import com.daltato.utils.str.web.WebUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The com.daltato library calls: string checks and formats, ID check, digests, RSA, pinyin, HTML, DataStore, result beans. */
@RunWith(RobolectricTestRunner::class)
class DaltatoLibraryTest {

    @Test
    fun stringChecksAndFormats() {
        // Six characters is the shortest password accepted here: five fails and six passes.
        assertFalse(StringUtil.isPasswordValid("12345"))
        assertTrue(StringUtil.isPasswordValid("123456"))
        assertEquals("AB 1", StringUtil.toDBC("ＡＢ　１"))
        // The leading space is dropped, and full-width brackets and punctuation become their ASCII
        // forms.
        assertEquals("[a]:b!,", StringUtil.stringFilter(" 【a】：b！，"))
        assertEquals("abcd...", StringUtil.getMaxLength("abcdef", 4))
        assertEquals("1381234****", StringUtil.hidePhoneNumber("13812345678"))
        assertEquals("110***********002X", StringUtil.replaceIdCardForStar("11010519491231002X"))
        assertTrue(StringUtil.isAllChinese("中文") && !StringUtil.isAllChinese("中a"))
        assertTrue(StringUtil.isEmoji("a\uD83D\uDE00") && !StringUtil.isEmoji("abc"))
        assertTrue(StrVerifyUtil.isValidDate("2000-02-29"))
        // Dates are checked against the calendar: 1900 is not a leap year (divisible by 100 but
        // not by 400) while 2000 is, and April has only 30 days.
        assertFalse(StrVerifyUtil.isValidDate("1900-02-29") || StrVerifyUtil.isValidDate("2023-04-31"))
        assertTrue(StringUtil.isValidDate("2000-02-29"))
        // Trailing text and null are both rejected rather than matched as a prefix.
        assertFalse(StringUtil.isValidDate("2000-02-29x") || StringUtil.isValidDate(null))
        assertTrue(StrVerifyUtil.isAllSymbols("，。!") && !StrVerifyUtil.isAllSymbols("，a"))
        assertTrue(StrVerifyUtil.isHaveChinese("a中") && !StrVerifyUtil.isHaveChinese(null))
        assertTrue(StrVerifyUtil.isPhoneNumber("13812345678") && !StrVerifyUtil.isPhoneNumber("1381234567a"))
        assertEquals(listOf("1", "22"), StrVerifyUtil.getMatches("\\d+", "a1b22"))
        assertEquals(12, "12".toIntOrZero())
        assertEquals(0, "x".toIntOrZero())
        assertEquals(mapOf("ids[0]" to "a", "ids[1]" to "b"), "ids".formKeyList(listOf("a", "b")))
        // The expected result is "c", not " c": the space before it is not kept.
        assertEquals("c", "ab c".lastTwoChars)
        assertEquals("2.5", NumberUtils.beautifulFloat(2.5f, 0.5f))
        // With step 0.5, 2.5 keeps its decimal while 2.3 prints as "2".
        assertEquals("2", NumberUtils.beautifulFloat(2.3f, 0.5f))
    }

    @Test
    fun idCheckDigestsRsaPinyinAndHtml() = with(CheckIDUtil) {
        // The final check character is accepted in both upper and lower case.
        assertTrue("11010519491231002X".checkID() && "11010519491231002x".checkID())
        assertFalse("110105194912310021".checkID()) // check digit
        assertFalse("110105194902300012".checkID()) // 30 February
        assertFalse("990105194912310023".checkID()) // province

        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionTool.MD5_32("abc"))
        // MD5 returns the middle 16 hex characters (positions 8 to 23) of the 32-character MD5_32
        // digest above.
        assertEquals("3cd24fb0d6963f7d", EncryptionTool.MD5("abc"))
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptionTool.SHA1("abc"))
        // A fresh 1024-bit key pair is made each run, and PKCS#1 padding is random. So the test
        // checks a round trip: it encrypts with ras using the Base64 public key and decrypts with
        // the private key.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val sealed = EncryptionTool.ras("secret", Base64.encodeToString(keys.public.encoded, Base64.DEFAULT))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        assertEquals("secret", String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT))))

        // Chinese characters become upper-case pinyin with no separators, while Latin letters and
        // digits pass through unchanged.
        assertEquals("ZHONGWENa1", PinYinUtils.toPinYin("中文a1"))

        assertTrue(WebUtils.getAutoImgNewContent("<img src=\"a.png\">")!!.contains("style=\"width: 100%; height: auto\""))
        assertTrue(WebUtils.restTextSize(14f, "<p>a</p>")!!.contains("style=\"font-size: 14.0px\""))
        assertNull(WebUtils.getAutoImgNewContent(null))
    }

    @Test
    fun dataStoreSavesAndReads() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val store = DataStorePreference("daltato_test")
        // The second saveData overload transforms the stored value, so the count read back is 3 +
        // 1 = 4.
        store.saveData(context, "count", 3)
        store.saveData<Int>(context, "count") { it + 1 }
        store.saveData(context, "name", "ann")
        store.saveDataForStringSet(context, "tags", setOf("a", "b"))
        assertEquals(4, store.getData<Int>(context, "count").first())
        assertEquals("ann", store.getData<String>(context, "name").first())
        assertEquals("x", store.getData(context, "missing", "x").first())
        assertEquals(setOf("a", "b"), store.getDataForStringSet(context, "tags").first())
    }

    @Test
    fun resultRules() {
        val gson = Gson()
        val type = object : TypeToken<NetRequestInfo<BaseData>>() {}.type
        // Both beans have head code 200. Data errcode "ok" passes and "500" fails, so the inner
        // errcode decides, and getCode reports that inner code.
        val ok: NetRequestInfo<BaseData> = gson.fromJson("""{"head":{"code":"200","msg":"m"},"data":{"errcode":"ok"}}""", type)
        val bad: NetRequestInfo<BaseData> = gson.fromJson("""{"head":{"code":"200"},"data":{"errcode":"500"}}""", type)
        assertTrue(ok.isOK())
        assertFalse(bad.isOK())
        assertEquals("500", bad.getCode())
        // A null data body is not OK even with a 200 head.
        assertFalse(NetRequestInfo<BaseData>(NetRequestInfo.Head("200"), null).isOK())

        val dialog = gson.fromJson("""{"errcode":"10000","dialogData":{"dialog_identify":"d1"}}""", BaseData::class.java)
        assertTrue(dialog.isDialogManager)
        // A blank dialog_identify does not count as a dialog to manage.
        assertFalse(gson.fromJson("""{"errcode":"10000","dialogData":{"dialog_identify":" "}}""", BaseData::class.java).isDialogManager)

        val entity: JavaNetEntity<String> = gson.fromJson("""{"code":7,"message":"m2","error":true}""", object : TypeToken<JavaNetEntity<String>>() {}.type)
        // The numeric JSON code comes back as the string "7", and "error": true makes isOK false.
        assertEquals("7", entity.getCode())
        assertEquals("m2", entity.getMsg())
        assertFalse(entity.isOK)

        // listData is the second constructor argument, not the first or third.
        assertEquals(listOf("b"), BaseListData(emptyList(), listOf("b"), listOf("c")).listData)
        assertEquals("Error[errorCode=E1,errorMsg=m,exception=null]", Resource.Error("E1", "m").toString())
    }
}
