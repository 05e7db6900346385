/*
 * Empty class that declares no fields, constructors or methods of its own.
 */
package config;

public class DbConfig {
}
