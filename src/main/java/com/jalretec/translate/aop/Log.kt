package com.jalretec.translate.aop

/**
 * Marks a method with a label for logging its run time; the annotation itself does nothing.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
annotation class Log(val value: String = "")
