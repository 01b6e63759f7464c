/*
 * Moves one shared set of profile views between a scrolling single-column layout and a two-column
 * landscape layout by reparenting them, instead of keeping separate copies per mode. The host
 * calls onSizeChanged on every resize; it pads wide screens, sets isTwoColumn, whose setter runs
 * updateLayoutMode only when the value changes, and then aligns the left-panel buttons. Work that
 * depends on measured positions (button alignment, floating-button checks) is deferred to
 * OneShotPreDrawListener so it runs after layout. orientationSettling and cachedHorizontal carry
 * state between these passes.
 */
package com.galnotra.sdk.account.ui.profile

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.galnotra.sdk.account.ui.view.TopFadingScrollView
import com.galnotra.sdk.biz.account_ui.R

/**
 * 个人信息/设置页面布局控制器
 *
 * 包含内容：
 * 1. 单/双列布局切换 + 防闪烁（PreDrawListener）
 * 2. 绑定/安全/设置区块间距同步
 * 3. 浮动返回按钮 / 浮动切换账号按钮位置联动
 * 4. 左侧面板底部按钮对齐 + 横竖排切换
 * 5. 沉浸式布局（处理系统栏与刘海）
 */
class ProfileLayoutController(
    private val root: View,
    private val hideSwitchBtn: Boolean,
) {
    /**
     * A getter, so dp() and the smallest-width check always read the current configuration instead
     * of a value captured at construction.
     */
    private val resources get() = root.resources

    // ==================== 状态 ====================
    var isTwoColumn: Boolean = false
        /**
         * The early return on an equal value keeps repeated size callbacks from reparenting the
         * views again when the mode has not changed.
         */
        private set(value) {
            if (field == value) return
            field = value
            updateLayoutMode()
        }

    /**
     * True from the start of a button re-layout until the pre-draw pass that finishes alignment;
     * onSizeChanged skips alignment meanwhile so it never measures a half-applied orientation.
     */
    private var orientationSettling = false
    /**
     * The orientation chosen by the last completed alignment; applyTwoColumn starts from it so
     * returning to two columns does not flash a vertical layout before switching to a horizontal
     * one again.
     */
    private var cachedHorizontal = false

    // ==================== 初始化 ====================
    init {
        // 全屏布局：消费系统栏高度作为内边距
        consumeSystemBarsAsPadding(root)
        // 让 scrollView 延伸到顶部系统栏下方
        extendScrollUnderTopInset()
    }

    /**
     * 根据系统状态栏/刘海的顶部 inset：
     * - scrollView 的上边距设为负值，使其延伸到状态栏下方；
     * - panelContent 的顶部 padding 设为同样的正值，避免内容被遮挡。
     */
    private fun extendScrollUnderTopInset() {
        // The top inset combines system bars and display cutout; with an 80px inset the scroll
        // view gets topMargin -80 and panelContent gets top padding 80, so the background reaches
        // the screen edge while the content starts below the bar.
        val scrollView = root.findViewById<TopFadingScrollView>(R.id.scrollView)
        ViewCompat.setOnApplyWindowInsetsListener(scrollView) { v, insets ->
            val top = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                WindowInsetsCompat.Type.displayCutout()
            ).top
            // 1. 延伸 scrollView 到状态栏下方
            (v.layoutParams as? ViewGroup.MarginLayoutParams)?.also { lp ->
                if (lp.topMargin != -top) { lp.topMargin = -top; v.layoutParams = lp }
            }
            // 2. 内容 padding：确保内容不被刘海/状态栏遮挡
            val panel = root.findViewById<LinearLayout>(R.id.panelContent)
            // Only the top padding is replaced; the other three sides keep their current values,
            // so repeated inset passes give the same result.
            panel.setPadding(panel.paddingLeft, top, panel.paddingRight, panel.paddingBottom)
            // The insets are returned unchanged, so they are not marked consumed.
            insets
        }
        // Requests a dispatch so the listener runs even if insets were already applied before it
        // was attached.
        ViewCompat.requestApplyInsets(scrollView)
    }

    // ==================== 公开方法 ====================

    /**
     * 视图尺寸变化时调用。
     */
    fun onSizeChanged(width: Int, height: Int) {
        // 单列面板宽屏两侧留白，返回值表示宽度是否足够
        val singlePanel = root.findViewById<LinearLayout>(R.id.singleColumnPanel)
        // Only the single panel's returned flag decides whether two columns are allowed; the next
        // two calls ignore their result.
        val hasEnoughWidth = applyWideScreenSidePadding(singlePanel, width, height)

        val landscapeRoot = root.findViewById<LinearLayout>(R.id.landscapeRoot)
        applyWideScreenSidePadding(landscapeRoot, width, height)

        // bottomBar：额外保留 16dp 两侧留白
        val bottomBar = root.findViewById<FrameLayout>(R.id.bottomBar)
        // The extra argument is 16dp, e.g. 32px at density 2.0.
        applyWideScreenSidePadding(bottomBar, width, height, dp(16))

        // 切换双列的条件：宽度足够且宽不小于高
        val wantTwoColumn = hasEnoughWidth && width >= height
        isTwoColumn = wantTwoColumn
        if (wantTwoColumn) {
            // 限制双列模式下左侧面板的宽度
            val landscapeContentWidth = width -
                root.findViewById<LinearLayout>(R.id.landscapeRoot).paddingLeft -
                root.findViewById<LinearLayout>(R.id.landscapeRoot).paddingRight
            val leftPanel = root.findViewById<LinearLayout>(R.id.leftPanel)
            applyLeftPanelWidthLimit(leftPanel, landscapeContentWidth)
        }

        // 双列模式且按钮排列未在调整中时，对齐左侧面板底部按钮
        if (hasEnoughWidth && wantTwoColumn && !orientationSettling) {
            alignLeftPanelButtons()
        }
    }

    /**
     * 刷新浮动返回按钮和浮动切换账号按钮的位置（仅单列模式）。
     */
    fun refreshFloating() {
        // The two-column path hides the floating back button and the bottom bar itself, so nothing
        // is refreshed here.
        if (isTwoColumn) return
        updateFloatingBackButton()
        if (!hideSwitchBtn) updateSwitchButtonPosition()
    }

    /**
     * 根据绑定区块和安全区块的可见性同步上边距：
     * - 安全区块：自身隐藏，或双列模式下绑定区块隐藏时为 0，否则 20dp；
     * - 设置区块：双列模式下绑定和安全区块都隐藏时为 0，否则 20dp。
     */
    fun syncSecuritySectionMargin() {
        val bindingsVisible = root.findViewById<LinearLayout>(R.id.bindingsSection).isVisible
        val securityVisible = root.findViewById<LinearLayout>(R.id.securitySection).isVisible
        // For example, two columns with bindings hidden and security visible gives the security
        // section margin 0, so it starts at the top of its column.
        val noSecurityGap = (isTwoColumn && !bindingsVisible) || !securityVisible
        // The margins are written into the existing LayoutParams objects without reassigning them.
        root.findViewById<LinearLayout>(R.id.securitySection).layoutParams.let { lp ->
            (lp as? LinearLayout.LayoutParams)?.topMargin = if (noSecurityGap) 0 else dp(20)
        }

        root.findViewById<LinearLayout>(R.id.settingsSection).layoutParams.let { lp ->
            (lp as? LinearLayout.LayoutParams)?.topMargin =
                if (isTwoColumn && !bindingsVisible && !securityVisible) 0 else dp(20)
        }
    }

    // ==================== 单/双列切换 ====================

    private fun updateLayoutMode() {
        // 绑定区块间距：双面板模式为 0dp，单面板模式为 10dp
        val bindingLp = root.findViewById<LinearLayout>(R.id.bindingsContainer)
            .layoutParams as? LinearLayout.LayoutParams
        // Margins are set before the views are reparented below.
        bindingLp?.topMargin = if (isTwoColumn) 0 else dp(10)

        // 同步安全/设置区块上边距
        syncSecuritySectionMargin()

        if (isTwoColumn) applyTwoColumn() else applySingleColumn()
    }

    private fun applyTwoColumn() {
        val titleBar = root.findViewById<View>(R.id.titleBar)
        val lpTitleHost = root.findViewById<FrameLayout>(R.id.landscapeTitleHost)
        titleBar.moveInto(lpTitleHost)

        // 左侧：leftContentTop 放到 leftPanel 顶部，leftContentBottom 追加到 leftPanel 末尾
        root.findViewById<LinearLayout>(R.id.leftContentTop).moveInto(root.findViewById(R.id.leftPanel), 0)
        root.findViewById<LinearLayout>(R.id.leftContentBottom).moveInto(root.findViewById(R.id.leftPanel))

        // 右侧面板
        root.findViewById<LinearLayout>(R.id.rightContent).moveInto(root.findViewById(R.id.rightPanel))

        // Footer：平板（smallestWidth >= 600dp）放到 contentRoot 底部，否则放到右侧面板
        if (resources.configuration.smallestScreenWidthDp >= 600) {
            // Tablets put the footer in contentRoot; the cast to LinearLayout.LayoutParams throws
            // if contentFrame's parent params are of another type.
            root.findViewById<LinearLayout>(R.id.footer).moveInto(root.findViewById(R.id.contentRoot))
            // contentFrame 填充剩余空间 — 通过权重将 footer 推到底部
            (root.findViewById<FrameLayout>(R.id.contentFrame).layoutParams as LinearLayout.LayoutParams).apply {
                // Height 0 with weight 1 lets contentFrame take the remaining height, which keeps
                // the footer at the bottom.
                height = 0
                weight = 1f
            }
        } else {
            root.findViewById<LinearLayout>(R.id.footer).moveInto(root.findViewById(R.id.rightPanel))
        }

        // 切换各视图可见性
        root.findViewById<TopFadingScrollView>(R.id.scrollView).isVisible = false
        root.findViewById<LinearLayout>(R.id.landscapeRoot).isVisible = true
        root.findViewById<FrameLayout>(R.id.bottomBar).isVisible = false
        root.findViewById<ImageButton>(R.id.floatingBackButton).isVisible = false
        // 未要求隐藏时显示内嵌切换账号按钮
        root.findViewById<TextView>(R.id.inlineSwitchAccountButton).isVisible = !hideSwitchBtn

        // 标记按钮排列调整中，直到预绘制时完成对齐
        orientationSettling = true

        // 沿用上次的按钮排列方向，对齐完成前先隐藏按钮区
        applyButtonLayout(cachedHorizontal)
        // isInvisible keeps the container's space, so the pre-draw measurement still sees its real
        // height.
        root.findViewById<LinearLayout>(R.id.leftContentBottom).isInvisible = true

        // 预绘制时对齐左侧面板底部按钮
        OneShotPreDrawListener.add(root) {
            // Runs after the reparented views have been measured, so the screen positions it reads
            // are current.
            alignLeftPanelButtons()
        }
    }

    private fun applySingleColumn() {
        // 标题栏
        val titleBar = root.findViewById<View>(R.id.titleBar)
        titleBar.moveInto(root.findViewById(R.id.panelContent), 0)

        // 左右内容依次放回单列面板
        root.findViewById<LinearLayout>(R.id.leftContentTop).moveInto(root.findViewById(R.id.singleColumnPanel), 0)
        root.findViewById<LinearLayout>(R.id.rightContent).moveInto(root.findViewById(R.id.singleColumnPanel), 1)
        root.findViewById<LinearLayout>(R.id.leftContentBottom).moveInto(root.findViewById(R.id.singleColumnPanel), 2)

        // 恢复按钮区可见
        root.findViewById<LinearLayout>(R.id.leftContentBottom).isVisible = true
        // Cleared here because a queued alignment returns early at its isTwoColumn check and would
        // not reset it.
        orientationSettling = false

        root.findViewById<LinearLayout>(R.id.footer).moveInto(root.findViewById(R.id.panelContent), 2)

        // contentFrame 恢复为占满父布局，不使用权重
        (root.findViewById<FrameLayout>(R.id.contentFrame).layoutParams as LinearLayout.LayoutParams).apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            weight = 0f
        }

        // 单列模式下按钮竖排
        applyButtonLayout(false)

        root.findViewById<LinearLayout>(R.id.landscapeRoot).isVisible = false
        root.findViewById<TopFadingScrollView>(R.id.scrollView).isVisible = true

        // 预绘制时刷新浮动按钮
        OneShotPreDrawListener.add(root) {
            refreshFloating()
        }
    }

    // ==================== 设置按钮布局（横竖）====================

    /**
     * 设置按钮容器（leftContentBottom）的排列方式。
     *
     * 横向（[horizontal] 为 true）：
     *   - logoutButton 放在首位（左侧），按权重平分宽度，右边距 5dp
     *   - inlineSwitchAccountButton 按权重平分宽度，左边距 5dp
     *
     * 竖向：
     *   - inlineSwitchAccountButton 放在首位（上方），两者均占满宽度
     *   - 顶部边距：切换账号 20dp，退出 10dp
     */
    private fun applyButtonLayout(horizontal: Boolean) {
        val container = root.findViewById<LinearLayout>(R.id.leftContentBottom)
        // For example, at density 3.0 the gap is 15px on each button, 30px between them in the
        // horizontal row.
        val gapPx = dp(5)
        if (horizontal) {
            container.orientation = LinearLayout.HORIZONTAL
            container.gravity = Gravity.CENTER_VERTICAL
            // logoutButton 放在首位（左侧）
            val logoutView = root.findViewById<TextView>(R.id.logoutButton)
            container.ensureChildAt(logoutView, 0)
            // New LayoutParams replace the old ones entirely, so the vertical topMargins are
            // dropped; weight 1 with width 0 splits the row equally.
            logoutView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                marginEnd = gapPx
            }

            val switchView = root.findViewById<TextView>(R.id.inlineSwitchAccountButton)
            switchView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                marginStart = gapPx
            }
        } else {
            container.orientation = LinearLayout.VERTICAL
            container.gravity = Gravity.NO_GRAVITY
            // switchAccount 放在首位（上方）
            val switchView = root.findViewById<TextView>(R.id.inlineSwitchAccountButton)
            container.ensureChildAt(switchView, 0)
            // Vertical mode puts the switch button first, with a 20dp top margin, and logout below
            // it with 10dp.
            switchView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = dp(20) }
            root.findViewById<TextView>(R.id.logoutButton).layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = dp(10) }
        }
    }

    // ==================== 左侧面板：底部按钮对齐 ====================

    private fun alignLeftPanelButtons() {
        // Needed because this can run from a pre-draw listener after the layout has already
        // returned to one column.
        if (!isTwoColumn) return
        // Reused for three screen-position reads; only the y value at index 1 is used.
        val loc = IntArray(2)

        root.findViewById<LinearLayout>(R.id.settingsSection).getLocationOnScreen(loc)
        val settingsBottom = loc[1] + root.findViewById<LinearLayout>(R.id.settingsSection).height

        root.findViewById<LinearLayout>(R.id.leftContentTop).getLocationOnScreen(loc)
        val uppersBottom = loc[1] + root.findViewById<LinearLayout>(R.id.leftContentTop).height

        root.findViewById<LinearLayout>(R.id.leftPanel).getLocationOnScreen(loc)
        // cap is the left panel's bottom less 20dp, e.g. top 100, height 900 at density 2.0 gives
        // 960.
        val cap = loc[1] + root.findViewById<LinearLayout>(R.id.leftPanel).height - dp(20)

        val contentH = root.findViewById<LinearLayout>(R.id.leftContentBottom).height

        // 竖排按钮超出左侧面板可用高度时，切换为横排
        val bt = root.findViewById<LinearLayout>(R.id.leftContentBottom)
        // The switch only goes from vertical to horizontal, e.g. uppersBottom 700 plus contentH
        // 300 is 1000 > 960, so the buttons go horizontal.
        if (bt.orientation == LinearLayout.VERTICAL && uppersBottom + contentH > cap) {
            orientationSettling = true
            root.findViewById<LinearLayout>(R.id.leftContentBottom).isInvisible = true
            applyButtonLayout(true)
            // 下一次预绘制时按新的排列方向重新对齐
            OneShotPreDrawListener.add(root) {
                alignLeftPanelButtons()
                root.findViewById<LinearLayout>(R.id.leftContentBottom).isVisible = true
                orientationSettling = false
            }
            return
        }

        // 间隔高度：尽量让按钮底部与设置区块底部对齐，但不超出面板可用高度
        val remaining = (settingsBottom - uppersBottom - contentH)
            .coerceIn(0, (cap - uppersBottom - contentH).coerceAtLeast(0))
        root.findViewById<Space>(R.id.leftPanelSpacer).layoutParams.let { lp ->
            (lp as LinearLayout.LayoutParams).apply {
                // Reassigning layoutParams requests a layout, so it happens only when the height
                // or weight actually differs.
                if (height != remaining || weight != 0f) {
                    height = remaining; weight = 0f
                    root.findViewById<Space>(R.id.leftPanelSpacer).layoutParams = lp
                }
            }
        }
        // Recorded only after a completed alignment, for applyTwoColumn to reuse.
        cachedHorizontal = (bt.orientation == LinearLayout.HORIZONTAL)
        root.findViewById<LinearLayout>(R.id.leftContentBottom).isVisible = true
        orientationSettling = false
    }

    // ==================== 浮动按钮 ====================

    private fun updateFloatingBackButton() {
        val backVisible = root.findViewById<ImageButton>(R.id.back)
            .isVisible && root.findViewById<ImageButton>(R.id.back).height != 0
        // A hidden back button, or one with zero height, never gets a floating copy.
        if (!backVisible) {
            root.findViewById<ImageButton>(R.id.floatingBackButton).isVisible = false
            return
        }
        val loc = IntArray(2)
        root.findViewById<ImageButton>(R.id.back).getLocationOnScreen(loc)
        val btnLocBottom = loc[1] + root.findViewById<ImageButton>(R.id.back).height
        val topInsetLoc = IntArray(2)
        root.findViewById<TopFadingScrollView>(R.id.scrollView).getLocationOnScreen(topInsetLoc)
        // The floating button shows only when the back button's bottom is at or above the scroll
        // view's top on screen, e.g. -20 against 0 after scrolling up.
        root.findViewById<ImageButton>(R.id.floatingBackButton).isVisible = !(btnLocBottom > topInsetLoc[1])
    }

    private fun updateSwitchButtonPosition() {
        val loc = IntArray(2)
        root.findViewById<TextView>(R.id.logoutButton).getLocationOnScreen(loc)
        val logoutTop = loc[1]
        root.findViewById<TopFadingScrollView>(R.id.scrollView).getLocationOnScreen(loc)
        val inset = loc[1]
        val bottom = inset + root.findViewById<TopFadingScrollView>(R.id.scrollView).height
        val button = root.findViewById<TextView>(R.id.inlineSwitchAccountButton)
        // The inline button shows only when logout's top lies within [scroll top + 1, scroll
        // bottom), e.g. 1700 against a 0..1600 viewport hides it.
        val show = (inset + 1) <= logoutTop && logoutTop < bottom
        // Exactly one of the bottom bar or the inline button is visible; isInvisible keeps the
        // inline button's space so the content does not shift.
        root.findViewById<FrameLayout>(R.id.bottomBar).isVisible = !show
        button.isInvisible = !show
    }

    // ==================== 工具方法 ====================

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
