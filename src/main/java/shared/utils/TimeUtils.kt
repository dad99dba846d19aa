/*
 * Formats a count of seconds as zero-padded HH:MM:SS or MM:SS text, and returns an empty string
 * for negative input.
 */
package shared.utils

fun getTimeHourMinSecText(totalSeconds: Int): String {
    if (totalSeconds < 0) return ""

    val minutes = totalSeconds / 60
    val hours = minutes / 60

    // Hours are not capped, so 100 hours or more print three digits.
    val hoursText = if (hours >= 10) {
        hours.toString()
    } else {
        "0$hours"
    }
    // Minutes within the hour; for example, 3725 s gives minutes 62 and hours 1, so "02" and a
    // result of 01:02:05.
    val minutesText = if (minutes - hours * 60 >= 10) {
        (minutes - hours * 60).toString()
    } else {
        "0${minutes - hours * 60}"
    }
    val secondsText = if (totalSeconds - (minutes - hours * 60) * 60 - hours * 60 * 60 >= 10) {
        (totalSeconds - (minutes - hours * 60) * 60 - hours * 60 * 60).toString()
    } else {
        "0${totalSeconds - (minutes - hours * 60) * 60 - hours * 60 * 60}"
    }

    return "$hoursText:$minutesText:$secondsText"
}

fun getTimeMinSecText(totalSeconds: Int): String {
    if (totalSeconds < 0) return ""

    val minutes = totalSeconds / 60

    // Minutes are not wrapped into hours: 3725 s gives 62:05.
    val minutesText = if (minutes >= 10) {
        minutes.toString()
    } else {
        "0$minutes"
    }

    val secondsText = if (totalSeconds - minutes * 60 >= 10) {
        (totalSeconds - minutes * 60).toString()
    } else {
        "0${totalSeconds - minutes * 60}"
    }

    return "$minutesText:$secondsText"
}
