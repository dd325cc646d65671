/*
 * Empty marker interface whose implementing types need declare no members.
 */
package rede.smartrede.commons.di

interface InjectorModule
