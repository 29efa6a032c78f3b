/*
 * Holds the strings used as analytics event names and values, grouped by screen. The fields are
 * package-visible, static and not final. In the shown code only editForm and createForm reach
 * FirebaseAnalytics.logEvent, so those two strings are the event names recorded.
 */
package com.bellavik.minutriologa;

public class AnalyticsEvents {
    
    // Tabs
    static String openNewsTab = "abrir_tab_noticias";
    /**
     * Firebase accepts event names made of letters, digits and underscores that start with a
     * letter, and each of these strings keeps that form.
     */
    static String openTipsTab = "abrir_tab_tips";
    static String openSuperListTab = "abrir_tab_lista_super";
    static String openMyDietTab = "abrir_tab_mi_dieta";
    static String openUsTab = "abrir_tab_nosotros";
    
    // Post
    static String viewNewsDetails = "ver_detalles_noticias";
    static String shareNew = "compartir_noticia";
    static String shareTip = "compartir_tip";
    
    // Diet
    static String createSueprList = "crear_lista_super";
    static String createForm = "crear_formulario";
    static String editForm = "editar_formulario";
    static String viewDiet = "ver_dieta";
    
    // Nosotros
    static String contactoSocial = "contacto_red_social";
    static String contactoShopify = "contacto_shopify";
    static String contactoSubscribe = "contacto_subscribirse";
    static String openSubscribe = "tab_bar_subscribirse";
    
    // Values
    static String valueDate = "fecha";
    static String valueTime = "hora";
    static String valueOrigin = "origen";
    static String valueUrl = "url";
    static String valueTip = "tip";
    static String valueDiet = "dieta";
    static String valueObjective = "objetivo";
    static String valueIMC = "imc";
    static String valueWeight = "peso";
    
    // Social networks
    static String valueFb = "Facebook";
    static String valueTwitter = "Twitter";
    static String valueInstagram = "Instagram";
    static String valuePinterest = "Pinterest";
    static String valueYoutube = "Youtube";


}
