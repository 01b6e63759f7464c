/*
 * Builds the account-binding rows of a profile screen in code rather than from a layout. Each
 * `render` call clears both target containers and rebuilds them, so it can be called again
 * whenever the profile state changes. The section is hidden when bindings are turned off or there
 * are no login types. Otherwise the Play Games type is split into its own container and every
 * other type goes into the main one. `addRows` builds one row per type with an icon, a name and a
 * status label with a chevron. Clicks go to `onBind` for unbound types, or to `onPgsClick` for
 * Play Games whether it is bound or not.
 */
package com.galnotra.sdk.account.ui.profile

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.galnotra.sdk.account.ui.view.StatusChevronView
import com.galnotra.sdk.account.ui.view.getDisplayIconRes
import com.galnotra.sdk.account.ui.view.getDisplayName
import com.galnotra.sdk.biz.account_ui.R
import com.galnotra.sdk.common.constant.LoginType

/**
 * `section` is shown or hidden as a whole, `container` receives the normal rows and `pgsContainer`
 * receives only the Play Games row.
 */
internal class BindingsListRenderer(
    private val section: View,
    private val container: LinearLayout,
    private val pgsContainer: LinearLayout
) {
    /**
     * Context and resources are read from `container` on every access, so the created views use
     * the same context as the list they are added to.
     */
    private val context: Context get() = container.context
    private val resources: Resources get() = container.resources

    fun render(
        profile: UserProfileUiState.Data,
        isTwoColumn: Boolean,
        onBind: (LoginType) -> Unit,
        onPgsClick: (isBound: Boolean, loginType: LoginType) -> Unit
    ) {
        // Both containers are cleared before the early return, so a hidden section keeps no stale
        // rows and repeated renders never duplicate rows.
        container.removeAllViews()
        pgsContainer.removeAllViews()

        if (!profile.settings.showAccountBindings || profile.availableLoginTypes.isEmpty()) {
            section.visibility = View.GONE
            return
        }

        section.visibility = View.VISIBLE

        // The margin is in dp converted to pixels and truncated, e.g. density 2.625 gives 26.25,
        // then 26 px. If the layout params are not `LinearLayout.LayoutParams`, the safe cast
        // yields null and the margin is left as it was.
        val marginTop = if (isTwoColumn) 0 else (10 * resources.displayMetrics.density).toInt()
        (container.layoutParams as? LinearLayout.LayoutParams)?.topMargin = marginTop

        // For available types [A, PGS, B], `normalLogins` is [A, B] and `pgsLogins` is [PGS], so
        // each list keeps its original order.
        val pgsType = LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN
        val isPgs = profile.availableLoginTypes.contains(pgsType)
        val normalLogins = profile.availableLoginTypes.filter { it != pgsType }
        val pgsLogins = profile.availableLoginTypes.filter { it == pgsType }

        // The Play Games block gets a 20dp gap above it only when it is shown (52 px at density
        // 2.625), and no gap when it is gone.
        pgsContainer.visibility = if (isPgs) View.VISIBLE else View.GONE
        (pgsContainer.layoutParams as? LinearLayout.LayoutParams)?.topMargin =
            if (isPgs) (20 * resources.displayMetrics.density).toInt() else 0

        // Each list is numbered from its own index 0, so divider placement is decided separately
        // inside each container.
        addRows(normalLogins, profile, container, onBind, onPgsClick)
        addRows(pgsLogins, profile, pgsContainer, onBind, onPgsClick)
    }

    private fun addRows(
        loginTypes: List<LoginType>,
        profile: UserProfileUiState.Data,
        target: LinearLayout,
        onBind: (LoginType) -> Unit,
        onPgsClick: (isBound: Boolean, loginType: LoginType) -> Unit
    ) {
        loginTypes.forEachIndexed { index, loginType ->
            val isBound = profile.boundLoginTypes.contains(loginType)
            val isPgs = loginType == LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN

            target.addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Only horizontal padding is set, because the row's height comes from the 48dp
                    // inner row.
                    resources.getDimensionPixelSize(R.dimen.lilith_sdk_profile_mobile_space_md).let { p ->
                        setPadding(p, 0, p, 0)
                    }

                    // Bound rows are only clickable for Play Games, which handles both states itself
                    if (!isBound || isPgs) {
                        isClickable = true
                        isFocusable = true
                        setOnClickListener {
                            // The Play Games callback receives the bound state so it can handle
                            // both cases. Any other clickable row is always unbound here and goes
                            // to `onBind`.
                            if (isPgs) onPgsClick(isBound, loginType) else onBind(loginType)
                        }
                    }

                    // The icon is a square of the md icon size, and `roundPercent = 1f` clips it
                    // to a circle.
                    val iconSize = this@BindingsListRenderer.resources
                        .getDimensionPixelSize(R.dimen.lilith_sdk_profile_mobile_icon_size_md)
                    addView(
                        ImageFilterView(this@BindingsListRenderer.context).apply {
                            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                                marginEnd = resources.getDimensionPixelSize(R.dimen.lilith_sdk_profile_mobile_space_xs)
                            }
                            setImageResource(loginType.getDisplayIconRes())
                            scaleType = ImageView.ScaleType.FIT_CENTER
                            roundPercent = 1f
                        }
                    )

                    addView(
                        LinearLayout(this@BindingsListRenderer.context).apply {
                            orientation = LinearLayout.VERTICAL
                            // Zero width with weight 1 makes this column fill whatever width is
                            // left after the icon.
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )

                            // The fixed 48dp height sets each row's height, e.g. 126 px at density
                            // 2.625, and the divider is added below it.
                            addView(
                                LinearLayout(this@BindingsListRenderer.context).apply {
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER_VERTICAL
                                    layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        resources.displayMetrics.density.let { d -> (48 * d).toInt() }
                                    )

                                    addView(
                                        TextView(this@BindingsListRenderer.context).apply {
                                            // The name also takes zero width with weight 1, which
                                            // pushes the status label to the end of the row.
                                            layoutParams = LinearLayout.LayoutParams(
                                                0,
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                1f
                                            )
                                            text = loginType.getDisplayName()
                                            gravity = Gravity.CENTER_VERTICAL
                                            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                                            setTextColor(resources.getColor(R.color.lilith_sdk_profile_user_text_primary))
                                            setTextSize(
                                                TypedValue.COMPLEX_UNIT_PX,
                                                resources.getDimension(R.dimen.lilith_sdk_profile_mobile_font_size_md)
                                            )
                                        }
                                    )

                                    addView(
                                        StatusChevronView(this@BindingsListRenderer.context).apply {
                                            // The label text depends only on `isBound`: bound rows
                                            // get the linked label and unbound rows get the other
                                            // string.
                                            text = context.getString(
                                                if (isBound) {
                                                    R.string.lilith_sdk_sp_uiless_swith_or_link_linked_label
                                                } else {
                                                    R.string.lilith_park_sdk_scan_login_camera_guest_confirm
                                                }
                                            )
                                            setTextColor(resources.getColor(R.color.lilith_sdk_profile_user_text_secondary))
                                            // Pixel dimension converted to sp
                                            setTextSize(
                                                resources.getDimension(R.dimen.lilith_sdk_profile_mobile_font_size_base) /
                                                    resources.displayMetrics.scaledDensity
                                            )
                                            // The chevron appears only on unbound rows. Bound rows
                                            // that are not Play Games have no click listener.
                                            showChevron = !isBound
                                        }
                                    )
                                }
                            )

                            // A 1dp divider goes under every row except the last one of its list,
                            // so a list of three rows gets two dividers.
                            if (index < loginTypes.size - 1) {
                                addView(
                                    View(this@BindingsListRenderer.context).apply {
                                        layoutParams = LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            resources.displayMetrics.density.let { d -> (1 * d).toInt() }
                                        )
                                        setBackgroundColor(resources.getColor(R.color.lilith_sdk_profile_divider_color))
                                    }
                                )
                            }
                        }
                    )
                }
            )
        }
    }
}
