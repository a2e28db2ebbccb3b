/*
 * Declares an actor video type that has no properties or members.
 */
package com.milavel.wanzhongfilm.ui.actor.bean

class ActorVideo
