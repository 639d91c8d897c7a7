package br.com.quavador.capacitor.plugin.navigationbar;

public class NavigationBar {
}
