package unnamed

/** The app's view ids: an alias of R.id. */
typealias ViewIds = com.jalretec.translate.R.id
