/*
 * The four steps a page's animation passes through: hidden, showing, showed and hidding.
 */
package shared.viewsUi.pager

enum class AnimState { hidden, showing, showed, hidding }
