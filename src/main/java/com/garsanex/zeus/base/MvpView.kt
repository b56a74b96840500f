package com.garsanex.zeus.base

/**
 * Marker for the views that presenters talk to; it declares nothing, so an implementer may
 * override only what it needs.
 */
interface MvpView
