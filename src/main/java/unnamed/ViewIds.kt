package unnamed

/** The app's view ids under the name part of its code uses. */
typealias ViewIds = com.jalretec.translate.R.id
