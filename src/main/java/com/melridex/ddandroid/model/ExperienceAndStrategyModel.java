/*
 * A Serializable model with no fields, so it carries no data.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class ExperienceAndStrategyModel implements Serializable {
}
