/*
 * Abstract base type for controllers; it declares no members.
 */
package cn.m4399.common.controller;

public abstract class BaseController {

}
