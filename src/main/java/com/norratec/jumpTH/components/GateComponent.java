package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * GateComponent - identifies the gate
 */

public class GateComponent implements Component {
}
