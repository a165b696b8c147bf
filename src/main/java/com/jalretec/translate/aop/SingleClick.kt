package com.jalretec.translate.aop

/**
 * Marks a click handler with the interval (ms) in which a repeated click is to be ignored; the
 * annotation itself does nothing.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick(val value: Long = 1000)
