/*
 * Serializable schema contract exposing only an integer type.
 */
package cn.m4399.common.controller;

import java.io.Serializable;

public interface ControllerSchema extends Serializable {
	int getType();
}
