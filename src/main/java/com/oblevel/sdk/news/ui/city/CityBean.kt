/*
 * Holds one city row: the displayed text and its group name.
 */
package com.oblevel.sdk.news.ui.city

class CityBean(var text: String, var groupName: String)
