package com.jalretec.translate.aop

/**
 * Marks a click handler that is meant to ignore a repeated click within the interval. Nothing
 * weaves it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick(val value: Long = 1000)
