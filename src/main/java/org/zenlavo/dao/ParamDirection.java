/*
 * Integer codes for parameter direction: input, output or return value.
 */
package org.zenlavo.dao;

interface ParamDirection {
  int INPUT = 0;
  int OUTPUT = 1;
  int RETURN = 2;
}
