/*
 * Holds fixed almanac tables as arrays read by position. Two helpers map an index onto STEMS and
 * BRANCHES by modulo, and one method reads daily suit and avoid entries from the database. The
 * index helpers wrap any non-negative index and fall back to the first entry for negative input,
 * so no Int makes them index out of range. getDailySuitAvoid derives two keys from a year and a
 * day index and queries a DAO fetched from the AppDatabase singleton. The object keeps no var
 * fields of its own.
 */
package app.almanac.data

import app.almanac.dao.dailysuit.DailySuitAvoidDao
import app.almanac.dao.dailysuit.DailyYiJi

import com.dordenia.database.internal.AppDatabase

object LunarTables {
    /**
     * With ten stems against twelve branches, the stem and branch pairs from getStemBranch repeat
     * every 60 indices, the least common multiple of 10 and 12.
     */
    val STEMS = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
    val BRANCHES = arrayOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")

    /**
     * Stem and branch are taken separately from the same index, so index 13 gives STEMS[3] and
     * BRANCHES[1], 丁丑. Index 0 and every negative index both give 甲子.
     */
    fun getStemBranch(index: Int): String {
        return if (index < 0) STEMS[0] + BRANCHES[0]
        else STEMS[index % STEMS.size] + BRANCHES[index % BRANCHES.size]
    }
    /**
     * Uses the same wrap as the branch half of getStemBranch, so 25 gives BRANCHES[1], 丑, and any
     * negative index gives 子.
     */
    fun getBranch(index: Int): String {
        return if (index < 0) BRANCHES[0] else BRANCHES[index % BRANCHES.size]
    }


    // 生肖
    val ZODIAC_ANIMALS = arrayOf("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪")
    // 方位（按地支序号循环）
    val COMPASS_SEASONS = arrayOf("南", "东", "北", "西", "南", "东", "北", "西", "南", "东", "北", "西")
    // 天干对应的谚语
    val STEM_PROVERBS = arrayOf(
        "甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃", "丁不剃头头必生疮",
        "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝",
        "壬不汲水更难提防", "癸不词讼理弱敌强"
    )
    // 地支对应的谚语
    val BRANCH_PROVERBS = arrayOf(
        "子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝", "卯不穿井水泉不香",
        "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠",
        "申不安床鬼祟入房", "酉不会客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎"
    )
    // 吉凶模式
    val LUCK_PATTERNS = arrayOf(
        "吉吉凶吉凶凶吉凶吉吉凶凶", "吉吉凶凶吉吉凶吉凶凶吉凶", "凶凶吉凶吉吉凶凶吉吉凶吉",
        "吉吉凶吉凶凶吉凶吉吉凶凶", "吉吉凶凶吉吉凶吉凶凶吉凶", "凶凶吉凶吉吉凶吉吉吉凶吉",
        "凶凶吉吉凶吉凶凶吉凶吉吉", "吉凶吉吉凶凶吉吉凶吉凶凶", "凶吉凶凶吉凶吉凶凶凶吉吉",
        "凶凶吉吉凶吉凶凶吉凶吉吉", "吉凶吉吉凶凶吉吉凶吉凶凶", "凶吉凶凶吉凶吉凶凶凶吉吉",
        "吉吉凶吉凶凶吉凶吉吉凶凶", "吉吉凶凶吉吉凶吉凶凶吉凶", "凶凶吉凶吉吉凶凶吉吉凶吉",
        "吉吉凶吉凶凶吉凶吉凶凶凶", "吉吉凶凶吉吉凶吉凶凶吉凶", "凶凶吉凶吉吉凶凶吉吉凶吉",
        "凶凶吉吉凶吉凶凶吉凶吉吉", "吉凶吉吉凶凶吉吉凶吉凶凶", "凶吉凶凶吉凶吉吉凶凶吉吉",
        "凶凶吉吉凶吉凶凶吉凶吉吉", "吉凶吉吉凶凶吉吉凶吉凶凶", "凶吉凶凶吉凶吉吉凶凶吉吉",
        "吉吉凶吉凶凶吉凶吉吉凶凶", "吉吉凶凶吉吉凶吉凶凶吉凶", "凶凶吉凶吉吉凶凶吉吉凶吉",
        "吉吉凶吉凶凶吉凶吉吉凶凶", "吉吉凶凶吉吉凶吉凶凶吉凶", "凶凶吉凶吉吉凶凶吉吉凶吉",
        "凶凶吉吉凶吉凶凶吉凶吉凶", "吉凶吉吉凶凶吉吉凶吉凶凶", "凶吉凶凶吉凶吉吉凶凶吉吉",
        "凶凶吉吉凶吉凶凶吉凶吉吉", "吉凶吉吉凶凶吉吉凶吉凶凶", "凶吉凶凶吉凶吉吉凶凶吉吉",
        "吉吉凶吉凶凶吉凶吉吉凶凶", "吉吉凶凶吉吉凶吉凶凶吉凶", "凶凶吉凶吉吉凶凶凶吉凶吉",
        "吉吉凶吉凶凶吉凶吉吉凶凶", "吉吉凶凶吉吉吉吉凶凶吉凶", "凶凶吉凶吉吉凶凶吉吉凶吉",
        "凶凶吉吉凶吉凶凶吉凶吉吉", "吉凶吉吉凶凶吉吉凶吉凶凶", "凶吉凶凶吉凶吉吉凶凶吉凶",
        "凶凶吉吉凶吉凶凶吉凶吉吉", "吉凶吉吉凶凶吉吉凶吉凶凶", "凶吉凶凶吉凶吉凶凶凶吉吉",
        "吉吉凶吉凶凶吉凶吉吉凶凶", "吉吉凶凶吉吉凶吉凶凶吉凶", "凶凶吉凶吉吉凶凶吉吉凶吉",
        "吉吉凶吉凶凶吉凶吉吉凶凶", "吉吉凶凶吉吉凶吉凶凶吉凶", "凶凶吉凶吉吉凶凶吉吉凶吉",
        "凶凶吉吉凶吉凶凶吉凶吉吉", "吉凶吉吉凶凶吉凶凶吉凶凶", "凶吉凶凶吉凶吉吉凶凶吉吉",
        "凶凶吉吉凶吉凶凶吉凶吉吉", "吉凶吉吉凶凶吉吉凶吉凶凶", "凶吉凶凶吉凶吉吉凶凶吉吉"
    )

    // 房神位
    val HOUSE_SPOTS = arrayOf("占门", "碓磨", "厨灶", "仓库", "房床")
    // 房神部位
    val HOUSE_PARTS = arrayOf("碓", "厕", "炉", "门", "栖", "床")
    // 纳音
    val NAYIN_ELEMENTS = arrayOf(
        "海中", "炉中", "大林", "路旁", "剑锋",
        "山头", "涧下", "城头", "白蜡", "杨柳",
        "井泉", "屋上", "霹雳", "松柏", "长流",
        "沙石", "山下", "平地", "壁上", "金箔",
        "覆灯", "天河", "大驿", "钗钏", "桑拓",
        "大溪", "沙中", "天上", "石榴", "大海"
    )
    // 五行
    val FIVE_ELEMENTS = arrayOf("土", "木", "金", "水", "火")
    // 二十八星宿
    // "-" 后为吉凶
    val LUNAR_MANSIONS = arrayOf(
        "东方角木蛟-吉",
        "东方亢金龙-凶",
        "东方氐土貉-凶",
        "东方房日兔-吉",
        "东方心月狐-凶",
        "东方尾火虎-吉",
        "东方箕水豹-吉",
        "北方斗木獬-吉",
        "北方牛金牛-凶",
        "北方女土蝠-凶",
        "北方虚日鼠-凶",
        "北方危月燕-凶",
        "北方室火猪-吉",
        "北方壁水貐-吉",
        "西方奎木狼-凶",
        "西方娄金狗-吉",
        "西方胃土雉-吉",
        "西方昴日鸡-凶",
        "西方毕月乌-吉",
        "西方觜火猴-凶",
        "西方参水猿-凶",
        "南方井木犴-吉",
        "南方鬼金羊-凶",
        "南方柳土獐-凶",
        "南方星日马-凶",
        "南方张月鹿-吉",
        "南方翼火蛇-凶",
        "南方轸水蚓-吉"
    )

    /**
     * Both five-entry arrays have the same count as FIVE_ELEMENTS.
     */
    val CARDINAL_DIRECTIONS = arrayOf("东北", "正西", "正北", "正东", "正南")
    val DIRECTION_PAIRS = arrayOf("东北", "西北", "西南", "正南", "东南")
    /**
     * Has ten entries, the same count as STEMS.
     */
    val SEASON_DIRECTIONS = arrayOf(
        "东南", "东南", "正东", "正东",
        "正北", "正南", "西南", "西南",
        "西北", "正西"
    )

    // 按 jx、gz 查询宜忌，无记录时返回 null
    fun getDailySuitAvoid(year: Int, dayIndex: Int): DailyYiJi? {
        // mod keeps jx in 0..11 even when dayIndex is less than (year - 2) % 12. Example: year 2024
        // gives 2022 % 12 = 6, and dayIndex 10 gives jx = 4, dayIndex 3 gives jx = 9.
        val jx = (dayIndex - (year - 2) % 12).mod(12)
        // gz uses % rather than mod, so it lies in 0..59 only when dayIndex is non-negative. For
        // such values getStemBranch(gz) equals getStemBranch(dayIndex); dayIndex 73 gives gz 13,
        // and both give 丁丑.
        val gz = dayIndex % 60
        // The DAO is fetched from the database singleton on every call, and nothing is cached in
        // this object.
        val dao: DailySuitAvoidDao = AppDatabase.getInstance().getDailyYiJiDao()
        return dao.queryByJxAndGz(jx, gz)
    }

    /**
     * Has twelve entries, the same count as DAY_ROADS and BRANCHES.
     */
    val DAY_GODS = arrayOf(
        "青龙", "明堂", "金匮", "天德",
        "玉堂", "司命", "天刑", "朱雀",
        "白虎", "天牢", "玄武", "勾陈"
    )

    /**
     * Indices 0..5 hold 黄道 and 6..11 hold 黑道. At a shared index with DAY_GODS, 青龙 through 司命 fall
     * on 黄道 slots and 天刑 through 勾陈 fall on 黑道 slots.
     */
    val DAY_ROADS = arrayOf(
        "黄道", "黄道", "黄道", "黄道",
        "黄道", "黄道", "黑道", "黑道",
        "黑道", "黑道", "黑道", "黑道"
    )
    /**
     * This array and each *_DAY_GOD_BRANCHES array list all twelve branches once.
     */
    val MONTH_BRANCH_PAIRS = arrayOf(
        "寅", "申", "卯", "酉",
        "辰", "戌", "巳", "亥",
        "午", "子", "未", "丑"
    )
    /**
     * Each *_DAY_GOD_BRANCHES array after this one is the one before it with every branch moved two
     * places on, as 子 becomes 寅.
     */
    val YIN_SHEN_DAY_GOD_BRANCHES = arrayOf(
        "子", "丑", "辰", "巳",
        "未", "戌", "寅", "卯",
        "午", "申", "酉", "亥"
    )
    val MAO_YOU_DAY_GOD_BRANCHES = arrayOf(
        "寅", "卯", "午", "未",
        "酉", "子", "辰", "巳",
        "申", "戌", "亥", "丑"
    )
    /**
     * Reading one position down the six arrays shows the two-step shift. Position 5 reads 戌, 子, 寅,
     * 辰, 午, 申 in turn.
     */
    val CHEN_XU_DAY_GOD_BRANCHES = arrayOf(
        "辰", "巳", "申", "酉",
        "亥", "寅", "午", "未",
        "戌", "子", "丑", "卯"
    )
    val SI_HAI_DAY_GOD_BRANCHES = arrayOf(
        "午", "未", "戌", "亥",
        "丑", "辰", "申", "酉",
        "子", "寅", "卯", "巳"
    )
    val WU_ZI_DAY_GOD_BRANCHES = arrayOf(
        "申", "酉", "子", "丑",
        "卯", "午", "戌", "亥",
        "寅", "辰", "巳", "未"
    )
    /**
     * Moving this array two places on again gives YIN_SHEN_DAY_GOD_BRANCHES. The six arrays
     * therefore close a cycle through the twelve branches in steps of two.
     */
    val WEI_CHOU_DAY_GOD_BRANCHES = arrayOf(
        "戌", "亥", "寅", "卯",
        "巳", "申", "子", "丑",
        "辰", "午", "未", "酉"
    )
    /**
     * Has twelve entries, the same count as BRANCHES.
     */
    val DAY_OFFICERS = arrayOf(
        "建", "除", "满", "平",
        "定", "执", "破", "危",
        "成", "收", "开", "闭"
    )
}
