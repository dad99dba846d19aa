/*
 * Implements a rating screen as a FrameLayout whose three pages and five stars are driven by a
 * RateViewModel. start collects page and star views from the binding into lists, sends every
 * button and star tap to a view-model call, then subscribes to the star count and the page number.
 * Star updates check the selected overlays, pick an emoji and toggle the rate and store buttons,
 * while page updates hide the previous page and reveal the new one. The view lists stay empty
 * until start runs, and start ends by calling viewModel.show.
 */
package app.ui.rate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import app.R
import app.databinding.Rate3Binding
import shared.rate.Rate
import shared.rate.RateListener
import shared.rate.RateViewModel
import shared.viewsUi.CheckView
import shared.viewsUi.animGone
import shared.viewsUi.animShow
import shared.viewsUi.onClick

/**
 * Subclasses pass their own layout root, which is still bound through Rate3Binding, so that layout
 * needs the same view ids.
 */
open class Rate2Base(
    context: Context,
    layout: View = Rate3Binding.inflate(LayoutInflater.from(context), null, false).root
) : FrameLayout(context), Rate {

    /**
     * Set by start; when true the feedback subtitle is replaced and both send buttons pass false
     * as the second feedback argument.
     */
    private var toFeedback = false
    val viewModel = RateViewModel()
    val binding = Rate3Binding.bind(layout)

    var stars = mutableListOf<View>()
    var starsPressed: MutableList<CheckView> = mutableListOf()

    /**
     * Indexed directly by star count, so six entries cover ratings from 0 to 5 stars.
     */
    open var smilesRes = mutableListOf(
        R.drawable.sharedrate_emoji0, R.drawable.sharedrate_emoji1,
        R.drawable.sharedrate_emoji2, R.drawable.sharedrate_emoji3,
        R.drawable.sharedrate_emoji4, R.drawable.sharedrate_emoji5
    )

    private val pages = mutableListOf<View>()
    /**
     * 1-based page number received from the view model, and -1 until the first page arrives.
     */
    var currentPage = -1
        private set

    override fun start(toFeedback: Boolean) {
        this.toFeedback = toFeedback
        addView(binding.root)
        run {
            pages.add(binding.page1)
            pages.add(binding.page2)
            pages.add(binding.page3)
            pages.forEach { it.visibility = GONE }
        }
        run {
            stars.add(binding.star1)
            stars.add(binding.star2)
            stars.add(binding.star3)
            stars.add(binding.star4)
            stars.add(binding.star5)
        }
        run {
            starsPressed.add(binding.star1Selected)
            starsPressed.add(binding.star2Selected)
            starsPressed.add(binding.star3Selected)
            starsPressed.add(binding.star4Selected)
            starsPressed.add(binding.star5Selected)
        }
        run {
            for ((i, star) in stars.withIndex()) {
                // Index 0 is star1, so tapping it selects one star rather than zero.
                star.onClick { viewModel.selectStar(i + 1) }
            }
        }
        binding.buttonYes.onClick {
            viewModel.yes()
        }
        binding.buttonNo.onClick {
            viewModel.no()
        }
        binding.buttonRate.onClick {
            viewModel.rate()
        }
        binding.buttonRateInStore.onClick {
            viewModel.rateInStore()
        }
        binding.buttonSend.onClick {
            viewModel.feedback(binding.feedBackEditText.text.toString(), !toFeedback)
        }
        binding.buttonSendMini.onClick {
            viewModel.feedback(binding.feedBackEditText.text.toString(), !toFeedback)
        }
        binding.buttonClose.onClick {
            viewModel.close()
        }
        if (toFeedback)
            binding.feedbackSubtitle.text = context.getString(R.string.sharedrate_page3_subtitle2)
        viewModel.rateStars.lastAndObserve { rateStars ->
            updateStarsView(rateStars)
            updateSmileView(rateStars)
        }
        viewModel.page.lastAndObserve { page ->
            pages.getOrNull(currentPage - 1)?.animGone()
            currentPage = page
            pages.getOrNull(page - 1)?.animShow()
        }
        viewModel.show(toFeedback)
    }

    override val view = this

    override fun getExtras() = bundleOf(
        "navBarLightFG" to true,
        "statusBarLightFG" to true
    )

    private fun updateStarsView(rateStars: Int) {
        for ((i, o) in starsPressed.withIndex()) {
            // For a count of 3, overlays 0 to 2 are checked and 3 and 4 are cleared.
            o.setCheck(i < rateStars, true)
        }
        // A five-star rating offers the store button instead of the plain rate button
        binding.buttonRate.visibility = if (rateStars == 5) GONE else VISIBLE
        binding.buttonRateInStore.visibility = if (rateStars == 5) VISIBLE else GONE
    }

    private fun updateSmileView(rateStars: Int) {
        // Counts outside 0 to 5 find no drawable and leave the current image in place.
        smilesRes.getOrNull(rateStars)?.let {
            binding.imageSmile.setImageResource(it)
        }
    }

    override fun addListener(listener: RateListener) {
        viewModel.addListener(listener)
    }

    override fun release() {
        viewModel.release()
    }

}
