package com.jalretec.translate.aop

/**
 * Marks a method whose run time is to be logged under the given label. Nothing weaves it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
annotation class Log(val value: String = "")
